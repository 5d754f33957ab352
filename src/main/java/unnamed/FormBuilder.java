/*
 * Turns a parsed description of a screen into live UI objects, and keeps one shared builder that
 * tracks the form being shown. A page fetched by load, or given to loadFromString, goes to
 * buildForm. buildForm pushes a new Form onto the screen stack and runs applyFormAttributes,
 * either at once or later through applyAttributesTo. That sets layout, scrolling, title, commands,
 * nested components and styles, with addItems walking component lists by kind tag and
 * applyStyleToView and applyStyleAttributes turning style maps into Style settings. Images and
 * style sheets come back on separate fetch threads, and the package-level static helpers give
 * their callbacks access to the builder's private state.
 */
package unnamed;

import com.zenrivo.controller.SplashController;

/**
 * FormBuilder - Constructs UI forms from parsed form descriptions
 * Single shared instance
 */
public final class FormBuilder implements RequestOwner {

    /**
     * Created on the first getInstance call and returned by later calls, so callers share
     * currentForm, the loader thread, the pending URL and the id filter.
     */
    private static FormBuilder instance = null;

    /**
     * Builds a free-standing Dialog from a container description, using the same layout codes and
     * attribute keys as the containers branch of addItems. Unlike that branch, the result is
     * returned and not attached to any parent. Its children are still added through addItems with
     * the dialog as their parent, so they land inside it and not in the current form.
     */
    static Dialog buildContainer(FormBuilder formBuilder, Attributes containerAttrs) throws FormParseException {
        Dialog container = new Dialog();

        // Layout is set before components are added, so nested items can see layout type 14 when
        // they choose a border region. Without a layout key, or with a code outside 11 to 16, the
        // dialog keeps the layout and layout type a new Dialog starts with.
        if (containerAttrs.has("layout")) {
            int layoutType = containerAttrs.getInt("layout");
            
            // Each code stores itself as the layout type as well as installing a layout. addItems
            // later compares the parent's stored type with 14 to decide whether a child needs a
            // border region.
            if (layoutType == 11) {
                container.setLayoutType(layoutType);
                container.setLayout(new VerticalLayout());
            } else if (layoutType == 14) {
                container.setLayoutType(layoutType);
                container.setLayout(new BorderLayout());
            } else if (layoutType == 12) {
                container.setLayoutType(layoutType);
                // Codes 12 and 13 both choose LineLayout and differ only in the argument passed to
                // it, 1 or 2.
                container.setLayout(new LineLayout(1));
            } else if (layoutType == 13) {
                container.setLayoutType(layoutType);
                container.setLayout(new LineLayout(2));
            } else if (layoutType == 16) {
                container.setLayoutType(layoutType);
                // Code 16 reads lay_w and lay_h as the ScalingLayout arguments, and these keys are
                // read only in this branch.
                int w = containerAttrs.getInt("lay_w");
                int h = containerAttrs.getInt("lay_h");
                container.setLayout(new ScalingLayout(w, h));
            } else if (layoutType == 15) {
                // Code 15 reads the column count lay_c and the row count lay_r, then passes them
                // to GridLayout rows first. For example, lay_c 3 and lay_r 2 give GridLayout(2,
                // 3).
                int c = containerAttrs.getInt("lay_c");
                int r = containerAttrs.getInt("lay_r");
                container.setLayoutType(layoutType);
                container.setLayout(new GridLayout(r, c));
            }
        }

        // Components are built before position, size and style are applied, so the children are
        // already inside the dialog when its own style runs. Each entry is itself a list whose
        // first element names the kind of component.
        if (containerAttrs.has("components")) {
            ValueList components = containerAttrs.getList("components");
            for (int i = 0; i < components.size(); i++) {
                formBuilder.addItems(components.getList(i), container);
            }
        }

        // Each of x, y, w and h is optional and set on its own. A missing key leaves that value as
        // the dialog already had it.
        if (containerAttrs.has("x")) {
            container.setX(containerAttrs.getInt("x"));
        }
        if (containerAttrs.has("y")) {
            container.setY(containerAttrs.getInt("y"));
        }
        if (containerAttrs.has("w")) {
            container.setWidth(containerAttrs.getInt("w"));
        }
        if (containerAttrs.has("h")) {
            container.setHeight(containerAttrs.getInt("h"));
        }

        if (containerAttrs.has("style")) {
            formBuilder.applyStyleToView(containerAttrs.getAttributes("style"), container);
        }

        return container;
    }

    /**
     * Map from style id to replacement style attributes, set through setIdFilter. While it is set,
     * applyStyleToView looks up any style that carries an id here instead of using the inline
     * style.
     */
    private Attributes idFilter;
    /**
     * The form being built or shown. buildForm replaces it with a new Form, addItems falls back to
     * it when given no parent, and restoreForm resets it to whatever form is left on top of the
     * screen stack.
     */
    public Form currentForm;
    Dialog container;
    /**
     * Thread returned by the fetchNow call in load. cancelLoad stops it and clears the field, and
     * it is the only fetch thread that cancelLoad can reach.
     */
    private HttpRequestThread loaderThread;

    /**
     * Get the singleton instance of FormBuilder
     */
    public static FormBuilder getInstance() {
        if (instance == null) {
            instance = new FormBuilder();
        }
        return instance;
    }

    /**
     * Asynchronously load and build a form from a URL
     * Controller is notified of loading state
     */
    public final void load(String url) {
        // Requests still queued in the network manager from earlier pages are dropped before the
        // new page is requested.
        NetworkManager.getInstance().cancelPending();

        // Both callbacks are given this builder, so they can act on it when the page fetch
        // finishes or fails.
        DataToStringHandler onLoaded = new DataToStringHandler(this);
        ErrorMessageHandler onError = new ErrorMessageHandler(this);

        // cancelPending above only affects the NetworkManager queue; this also halts the thread from
        // the previous load() so its handlers cannot fire after the new request starts.
        cancelLoad();
        // The loading screen is shown after cancelLoad, because cancelLoad hides it when it stops
        // a running load. In the reverse order, stopping the previous load would hide the screen
        // just shown for the new one.
        SplashController.getInstance().showLoadingScreen();

        // fetchNow starts the request and returns its thread. The thread is kept so that a later
        // load or restoreForm can stop it.
        loaderThread = NetworkManager.getInstance().fetchNow(url, onLoaded, onError);
    }

    /**
     * Stops the page load started by load, if it is still running. load calls it before starting
     * another request, and restoreForm calls it before going back a screen.
     */
    public final void cancelLoad() {
        // Does nothing when no load is running or the thread has already finished, so
        // hideLoadingScreen is called only if a load is cut short here.
        if (loaderThread != null && loaderThread.isAlive()) {
            // cancel() comes before interrupt() and the field is cleared so the loader's callbacks
            // cannot update this builder once the load is dropped.
            loaderThread.cancel();
            loaderThread.interrupt();
            loaderThread = null;
            SplashController.getInstance().hideLoadingScreen();
        }
    }

    /**
     * Build a form from a form description string (synchronous)
     */
    public final void loadFromString(String page) {
        try {
            // A FormParseException from parsing the string or from reading type is caught below
            // before any form is pushed, so a bad page leaves the screen stack untouched.
            Attributes root = new Attributes(page);
            // Only type 1 describes a form. Any other value is ignored without a message, and
            // nothing is built or shown.
            int type = root.getInt("type");

            if (type == 1) {
                // Form
                buildForm(root);
            }

        } catch (FormParseException e) {
            // Show error
            SplashController.getInstance().showError(e.getMessage());
        }
    }

    /**
     * Build a Form from root Attributes
     */
    private Form buildForm(Attributes root) {
        // Get form attributes
        currentForm = new Form();
        // The new form is pushed before any attribute is read, so it stays on the screen stack
        // even if reading the form section then fails. restoreForm pops from this same stack.
        ScreenStack.getInstance().push(currentForm);

        try {
            // Handle style URL by loading styles before applying attributes
            Attributes formAttrs = root.getAttributes("form");
            
            // With a style_url, the form is not filled in here: the form attributes go to
            // StyleLoadCallback, and this method returns the still empty form. Without one, the
            // form is filled in before this method returns.
            if (formAttrs.has("style_url")) {
                StyleLoadCallback callback = new StyleLoadCallback(this, formAttrs);
                // The thread from this fetch is not stored in loaderThread, so cancelLoad does not
                // reach it. No error handler is passed for the style sheet request.
                NetworkManager.getInstance().fetchNow(formAttrs.getString("style_url"), callback, null);
            } else {
                applyFormAttributes(formAttrs);
            }

        } catch (FormParseException e) {
            // Show error
            SplashController.getInstance().showError(e.getMessage());
        }
        // The returned form is the one pushed above, which may still be empty while a style sheet
        // loads. loadFromString does not use the return value.
        return currentForm;
    }

    /**
     * Apply form attributes to the current form
     */
    private void applyFormAttributes(Attributes formAttrs) throws FormParseException {
        // Layout
        if (formAttrs.has("layout")) {
            // The layout codes are the same as in buildContainer: 11 VerticalLayout, 14
            // BorderLayout, 12 and 13 LineLayout, 16 ScalingLayout, 15 GridLayout. Layout is set
            // before the components further down, so addItems sees layout type 14 on the form and
            // places children in border regions.
            int layoutType = formAttrs.getInt("layout");
            
            if (layoutType == 11) {
                currentForm.setLayoutType(layoutType);
                currentForm.setLayout(new VerticalLayout());
            } else if (layoutType == 14) {
                currentForm.setLayoutType(layoutType);
                currentForm.setLayout(new BorderLayout());
            } else if (layoutType == 12) {
                currentForm.setLayoutType(layoutType);
                currentForm.setLayout(new LineLayout(1));
            } else if (layoutType == 13) {
                currentForm.setLayoutType(layoutType);
                currentForm.setLayout(new LineLayout(2));
            } else if (layoutType == 16) {
                currentForm.setLayoutType(layoutType);
                int w = formAttrs.getInt("lay_w");
                int h = formAttrs.getInt("lay_h");
                currentForm.setLayout(new ScalingLayout(w, h));
            } else if (layoutType == 15) {
                int c = formAttrs.getInt("lay_c");
                int r = formAttrs.getInt("lay_r");
                currentForm.setLayoutType(layoutType);
                currentForm.setLayout(new GridLayout(r, c));
            }
        }

        // Scroll
        if (formAttrs.has("scroll")) {
            // A one-element list sets scrolling as a whole, and a two-element list sets horizontal
            // and then vertical. For example, [true, false] gives setScrollX(true) and
            // setScrollY(false). Lists of any other length are ignored.
            ValueList scroll = formAttrs.getList("scroll");
            if (scroll.size() == 1) {
                boolean scrollable = scroll.getBoolean(0);
                currentForm.setScrollable(scrollable);
            } else if (scroll.size() == 2) {
                boolean scrollX = scroll.getBoolean(0);
                boolean scrollY = scroll.getBoolean(1);

                currentForm.setScrollX(scrollX);
                currentForm.setScrollY(scrollY);
            }
        }

        // Form Data (nested attributes)
        if (formAttrs.has("formdata")) {
            // The flag and the nested map are stored as given, and nothing in this class reads
            // inside formdata.
            currentForm.setHasFormData(true);
            Attributes formData = formAttrs.getAttributes("formdata");
            currentForm.setFormData(formData);
        }

        // Title
        if (formAttrs.has("title")) {
            currentForm.setTitle(formAttrs.getString("title"));
        }

        // Title component
        if (formAttrs.has("title_com")) {
            // The title label already belongs to the form, so only its properties are changed here
            // and it is not added to any container.
            Attributes labelAttrs = formAttrs.getAttributes("title_com");
            Label titleLabel = currentForm.getTitleLabel();

            if (labelAttrs.has("text")) {
                ValueList text = labelAttrs.getList("text");
                // The first element is the title text, and an optional second element is an
                // alignment code.
                titleLabel.setText(text.getString(0));
                
                // Parse text alignment code (default: 1)
                int textAlign = 1;
                if (text.size() > 1) {
                    textAlign = text.getInt(1);
                }
                // Alignment codes map to the label's own values: 1 to 1, 2 to 3, 3 to 0, 4 to 2.
                // For example, ["Home", 3] sets the text Home with text align 0. Codes outside 1
                // to 4 leave the current alignment unchanged.
                if (1 == textAlign) {
                    titleLabel.setTextAlign(1);
                } else if (2 == textAlign) {
                    titleLabel.setTextAlign(3);
                } else if (3 == textAlign) {
                    titleLabel.setTextAlign(0);
                } else if (4 == textAlign) {
                    titleLabel.setTextAlign(2);
                }
            }
            if (labelAttrs.has("gap")) {
                titleLabel.setGap(labelAttrs.getInt("gap"));
            }

            // The image arrives later. The whole list, the URL taken from its first element, and
            // the label are handed to LabelImageTask, and the fetch is queued instead of being
            // waited on here.
            if (labelAttrs.has("img")) {
                ValueList imgInfo = labelAttrs.getList("img");
                String url = imgInfo.getString(0);
                LabelImageTask onLoaded = new LabelImageTask(this, imgInfo, url, titleLabel);
                ErrorMessageHandler onError = new ErrorMessageHandler(this);
                // load may return null, and then no thread is started; the image simply never
                // arrives.
                Thread fetcherThread = NetworkManager.getInstance().load(url, onLoaded, onError);
                if (fetcherThread != null) {
                    NetworkManager.getInstance().enqueue(fetcherThread);
                }
            }
            if (labelAttrs.has("style")) {
                // Style is applied after text, gap and image request, but the image itself may
                // arrive after this call, because it is fetched asynchronously.
                applyStyleToView(labelAttrs.getAttributes("style"), titleLabel);
            }
            // Alignment codes 1, 2 and 5 map to 1, 3 and 4. Any other code, including 3 and 4,
            // leaves the alignment unchanged.
            if (labelAttrs.has("align")) {
                int align = labelAttrs.getInt("align");
                if (align == 1) {
                    titleLabel.setAlign(1);
                } else if (align == 2) {
                    titleLabel.setAlign(3);
                } else if (align == 5) {
                    titleLabel.setAlign(4);
                }
            }
            if (labelAttrs.has("x")) {
                titleLabel.setX(labelAttrs.getInt("x"));
            }
            if (labelAttrs.has("y")) {
                titleLabel.setY(labelAttrs.getInt("y"));
            }
            if (labelAttrs.has("w")) {
                titleLabel.setWidth(labelAttrs.getInt("w"));
            }
            if (labelAttrs.has("h")) {
                titleLabel.setHeight(labelAttrs.getInt("h"));
            }
        }

        // Commands
        if (formAttrs.has("commands")) {
            // Each entry is an attribute map whose text key is read without a has check, and its
            // position i becomes the command id.
            ValueList commands = formAttrs.getList("commands");

            for (int i = 0; i < commands.size(); i++) {
                Attributes command = commands.getAttributes(i);
                Command formCommand = new Command(command.getString("text"), i);

                // Actions are appended to the form in command order, but only for commands that
                // have one. For example, with commands A (action), B (none) and C (action), the
                // form holds two actions for three commands.
                if (command.has("action")) {
                    Attributes action = command.getAttributes("action");
                    currentForm.addCommandAction(action);
                }

                // Register the command on the form
                currentForm.addCommand(formCommand);

            }

            // One dispatcher holding this builder is installed for the whole form, after every
            // command has been added, and only when the commands key exists.
            currentForm.setCommandListener(new ActionDispatcher(this));
        }

        // Components
        if (formAttrs.has("components")) {
            // Each element of components is a list whose first string names the kind. The form is
            // passed as the parent, so top-level items are attached to it directly.
            ValueList components = formAttrs.getList("components");
            for (int i = 0; i < components.size(); i++) {
                addItems(components.getList(i), currentForm);
            }
        }

        // Apply root form style
        if (formAttrs.has("style")) {
            // The form style runs after commands and components are in place, so a softbutton
            // section can style the buttons the form reports at this point.
            applyStyleToView(formAttrs.getAttributes("style"), currentForm);
        }

        // Finishing the form hides the loading screen shown by load. On the style_url path, this
        // runs whenever applyAttributesTo is later called.
        SplashController.getInstance().hideLoadingScreen();

        // The refresh is handed to the platform as a FlushRunnable instead of being run inside
        // this method.
        postUpdate();
    }

    /**
     * Builds each component described in one list and attaches it to container, or to currentForm
     * when container is null. Element 0 is a kind tag compared without regard to case: buttons,
     * labels, textfields, checkbox, textareas or containers. The remaining elements are attribute
     * maps, one per component, and an unknown tag adds nothing. The containers branch calls this
     * method again with the new container as parent.
     */
    private void addItems(ValueList items, Container container) throws FormParseException {
        // Buttons
        if (items.getString(0).equalsIgnoreCase("buttons")) {
            // The loop starts at 1 because element 0 is the kind tag, so a list that holds only
            // the tag builds nothing.
            for (int i = 1; i < items.size(); i++) {
                Attributes buttonAttrs = items.getAttributes(i);
                Button button = new Button();

                if (buttonAttrs.has("text")) {
                    // Text alignment uses the same code mapping as the title label: 1 to 1, 2 to
                    // 3, 3 to 0, 4 to 2.
                    ValueList text = buttonAttrs.getList("text");
                    button.setText(text.getString(0));
                    
                    // Parse text alignment code (default: 1)
                    int textAlign = 1;
                    if (text.size() > 1) {
                        textAlign = text.getInt(1);
                    }
                    if (1 == textAlign) {
                        button.setTextAlign(1);
                    } else if (2 == textAlign) {
                        button.setTextAlign(3);
                    } else if (3 == textAlign) {
                        button.setTextAlign(0);
                    }
                
                    if (4 == textAlign) {
                        button.setTextAlign(2);
                    }
                }
                if (buttonAttrs.has("gap")) {
                    button.setGap(buttonAttrs.getInt("gap"));
                }
                // Up to three images can be attached: img, img_s and img_p. Each is fetched on its
                // own thread with its own handler class, which receives the list, the URL and the
                // button, and no error handler is given. A null thread from load means nothing is
                // queued for that image.
                if (buttonAttrs.has("img")) {
                    ValueList imgInfo = buttonAttrs.getList("img");
                    String url = imgInfo.getString(0);
                    ResponseCallback onLoaded = new ResponseCallback(this, imgInfo, url, button);
                    Thread thread = NetworkManager.getInstance().load(url, onLoaded, null);
                    if (thread != null) {
                        NetworkManager.getInstance().enqueue(thread);
                    }
                }
                if (buttonAttrs.has("img_s")) {
                    ValueList imgInfo = buttonAttrs.getList("img_s");
                    String url = imgInfo.getString(0);
                    ImageLoadHandler2 onLoaded = new ImageLoadHandler2(this, imgInfo, url, button);
                    Thread thread = NetworkManager.getInstance().load(url, onLoaded, null);
                    if (thread != null) {
                        NetworkManager.getInstance().enqueue(thread);
                    }
                }
                if (buttonAttrs.has("img_p")) {
                    ValueList imgInfo = buttonAttrs.getList("img_p");
                    String url = imgInfo.getString(0);
                    ImageLoadHandler3 onLoaded = new ImageLoadHandler3(this, imgInfo, url, button);
                    Thread thread = NetworkManager.getInstance().load(url, onLoaded, null);
                    if (thread != null) {
                        NetworkManager.getInstance().enqueue(thread);
                    }
                }
                // Style is applied before alignment, action and geometry, so explicit align, x, y,
                // w and h values are set after it.
                if (buttonAttrs.has("style")) {
                    applyStyleToView(buttonAttrs.getAttributes("style"), button);
                }

                if (buttonAttrs.has("align")) {
                    int align = buttonAttrs.getInt("align");
                    if (align == 1) {
                        button.setAlign(1);
                    } else if (align == 2) {
                        button.setAlign(3);
                    } else if (align == 5) {
                        button.setAlign(4);
                    }
                }

                // The action map goes to a CommandDispatcher together with this builder. A button
                // without an action key gets no handler from this code.
                if (buttonAttrs.has("action")) {
                    Attributes action = buttonAttrs.getAttributes("action");
                    button.setAction(new CommandDispatcher(this, action));
                }

                if (buttonAttrs.has("x")) {
                    button.setX(buttonAttrs.getInt("x"));
                }
                if (buttonAttrs.has("y")) {
                    button.setY(buttonAttrs.getInt("y"));
                }
                if (buttonAttrs.has("w")) {
                    button.setWidth(buttonAttrs.getInt("w"));
                }
                if (buttonAttrs.has("h")) {
                    button.setHeight(buttonAttrs.getInt("h"));
                }

                // Add to the given parent, or to the form if there is none
                Container parent = container != null ? container : currentForm;
                // When the parent has layout type 14, a border region is read from blyt_al: 18
                // North, 19 Center, 20 South, 21 West, 22 East. Any other value leaves the
                // component built but not added to any parent. Parents of every other type take
                // the component in order, with no constraint.
                if (parent.getLayoutType() == 14) {
                    int borderLayoutConstant = buttonAttrs.getInt("blyt_al");
                    if (borderLayoutConstant == 21) {
                        parent.add(button, "West");
                    } else if (borderLayoutConstant == 22) {
                        parent.add(button, "East");
                    } else if (borderLayoutConstant == 20) {
                        parent.add(button, "South");
                    } else if (borderLayoutConstant == 18) {
                        parent.add(button, "North");
                    } else if (borderLayoutConstant == 19) {
                        parent.add(button, "Center");
                    }
                } else {
                    parent.add(button);
                }

                // Focus is requested only after the component has been attached to its parent.
                if (buttonAttrs.has("focus") && buttonAttrs.getBoolean("focus")) {
                    button.requestFocus();
                }
            }
        }

        // Labels
        if (items.getString(0).equalsIgnoreCase("labels")) {
            // Labels follow the same steps as buttons, except that they have a single image
            // fetched with an ErrorMessageHandler and no action.
            for (int i = 1; i < items.size(); i++) {
                Attributes labelAttrs = items.getAttributes(i);
                Label label = new Label();

                if (labelAttrs.has("text")) {
                    ValueList text = labelAttrs.getList("text");
                    label.setText(text.getString(0));
                    
                    // Parse text alignment code (default: 1)
                    int textAlign = 1;
                    if (text.size() > 1) {
                        textAlign = text.getInt(1);
                    }
                    if (1 == textAlign) {
                        label.setTextAlign(1);
                    } else if (2 == textAlign) {
                        label.setTextAlign(3);
                    } else if (3 == textAlign) {
                        label.setTextAlign(0);
                    } else if (4 == textAlign) {
                        label.setTextAlign(2);
                    }
                }
                if (labelAttrs.has("gap")) {
                    label.setGap(labelAttrs.getInt("gap"));
                }

                if (labelAttrs.has("img")) {
                    ValueList imgInfo = labelAttrs.getList("img");
                    String url = imgInfo.getString(0);
                    LabelImageTask onLoaded = new LabelImageTask(this, imgInfo, url, label);
                    ErrorMessageHandler onError = new ErrorMessageHandler(this);
                    Thread fetcherThread = NetworkManager.getInstance().load(url, onLoaded, onError);
                    if (fetcherThread != null) {
                        NetworkManager.getInstance().enqueue(fetcherThread);
                    }
                }

                if (labelAttrs.has("style")) {
                    applyStyleToView(labelAttrs.getAttributes("style"), label);
                }

                if (labelAttrs.has("align")) {
                    int align = labelAttrs.getInt("align");
                    if (align == 1) {
                        label.setAlign(1);
                    } else if (align == 2) {
                        label.setAlign(3);
                    } else if (align == 5) {
                        label.setAlign(4);
                    }
                }

                if (labelAttrs.has("x")) {
                    label.setX(labelAttrs.getInt("x"));
                }
                if (labelAttrs.has("y")) {
                    label.setY(labelAttrs.getInt("y"));
                }
                if (labelAttrs.has("w")) {
                    label.setWidth(labelAttrs.getInt("w"));
                }
                if (labelAttrs.has("h")) {
                    label.setHeight(labelAttrs.getInt("h"));
                }

                // Add to the given parent, or to the form if there is none
                Container parent = container != null ? container : currentForm;
                // The border region codes are the same as for buttons, and an unmatched code
                // leaves the label unattached.
                if (parent.getLayoutType() == 14) {
                    int borderLayoutConstant = labelAttrs.getInt("blyt_al");
                    if (borderLayoutConstant == 21) {
                        parent.add(label, "West");
                    } else if (borderLayoutConstant == 22) {
                        parent.add(label, "East");
                    } else if (borderLayoutConstant == 20) {
                        parent.add(label, "South");
                    } else if (borderLayoutConstant == 18) {
                        parent.add(label, "North");
                    } else if (borderLayoutConstant == 19) {
                        parent.add(label, "Center");
                    }
                } else {
                    parent.add(label);
                }

                if (labelAttrs.has("focus") && labelAttrs.getBoolean("focus")) {
                    label.requestFocus();
                }
            }
        }

        // TextFields
        if (items.getString(0).equalsIgnoreCase("textfields")) {
            // Text fields have no text alignment, gap or image. Besides the shared style, align,
            // geometry and focus steps, they take a name, a column count, read-only and editable
            // flags, and an input type.
            for (int i = 1; i < items.size(); i++) {
                Attributes textfieldAttrs = items.getAttributes(i);
                TextField textfield = new TextField();

                // Register field if form is named
                if (currentForm.isNamed() && textfieldAttrs.has("name")) {
                    // The name is recorded only when the form reports itself as named. On an
                    // unnamed form the name key is ignored.
                    String fieldName = textfieldAttrs.getString("name");
                    currentForm.addNamed(fieldName, textfield);
                }

                if (textfieldAttrs.has("col")) {
                    textfield.setCol(textfieldAttrs.getInt("col"));
                }
                if (textfieldAttrs.has("set")) {
                    ValueList settings = textfieldAttrs.getList("set");
                    // set must hold exactly two booleans, read-only first and editable second. For
                    // example, [false, true] gives setEditable(true) and setReadOnly(false). A
                    // list of any other length leaves both flags unchanged.
                    if (settings.size() == 2) {
                        boolean readonly = settings.getBoolean(0);
                        boolean editable = settings.getBoolean(1);
                        textfield.setEditable(editable);
                        textfield.setReadOnly(readonly);
                    }

                }
                if (textfieldAttrs.has("text")) {
                    ValueList text = textfieldAttrs.getList("text");
                    textfield.setText(text.getString(0));
                    // The optional second text element is passed to setInputType as it is, with 0
                    // used when it is absent. Unlike label and button codes, it is not remapped.
                    int type = 0;
                    if (text.size() > 1) {
                        type = text.getInt(1);
                    }
                    textfield.setInputType(type);
                }
                if (textfieldAttrs.has("style")) {
                    applyStyleToView(textfieldAttrs.getAttributes("style"), textfield);
                }

                if (textfieldAttrs.has("align")) {
                    int align = textfieldAttrs.getInt("align");
                    if (align == 1) {
                        textfield.setAlign(1);
                    } else if (align == 2) {
                        textfield.setAlign(3);
                    } else if (align == 5) {
                        textfield.setAlign(4);
                    }
                }

                if (textfieldAttrs.has("x")) {
                    textfield.setX(textfieldAttrs.getInt("x"));
                }
                if (textfieldAttrs.has("y")) {
                    textfield.setY(textfieldAttrs.getInt("y"));
                }
                if (textfieldAttrs.has("w")) {
                    textfield.setWidth(textfieldAttrs.getInt("w"));
                }
                if (textfieldAttrs.has("h")) {
                    textfield.setHeight(textfieldAttrs.getInt("h"));
                }

                // Add to the given parent, or to the form if there is none
                Container parent = container != null ? container : currentForm;
                // The child is placed by the same blyt_al codes when the parent has layout type
                // 14.
                if (parent.getLayoutType() == 14) {
                    int borderLayoutConstant = textfieldAttrs.getInt("blyt_al");
                    if (borderLayoutConstant == 21) {
                        parent.add(textfield, "West");
                    } else if (borderLayoutConstant == 22) {
                        parent.add(textfield, "East");
                    } else if (borderLayoutConstant == 20) {
                        parent.add(textfield, "South");
                    } else if (borderLayoutConstant == 18) {
                        parent.add(textfield, "North");
                    } else if (borderLayoutConstant == 19) {
                        parent.add(textfield, "Center");
                    }
                } else {
                    parent.add(textfield);
                }

                if (textfieldAttrs.has("focus") && textfieldAttrs.getBoolean("focus")) {
                    textfield.requestFocus();
                }
            }
        }

        // CheckBoxes
        if (items.getString(0).equalsIgnoreCase("checkbox")) {
            // Check boxes take sel for the initial checked state, plus text with the same
            // alignment mapping, style, align, geometry and focus. This branch does not register
            // them by name or fetch an image for them.
            for (int i = 1; i < items.size(); i++) {
                Attributes checkboxAttrs = items.getAttributes(i);
                CheckBox checkbox = new CheckBox();

                if (checkboxAttrs.has("sel")) {
                    checkbox.setChecked(checkboxAttrs.getBoolean("sel"));
                }
                if (checkboxAttrs.has("text")) {
                    ValueList text = checkboxAttrs.getList("text");
                    checkbox.setText(text.getString(0));
                    
                    // Parse text alignment code (default: 1)
                    int textAlign = 1;
                    if (text.size() > 1) {
                        textAlign = text.getInt(1);
                    }
                    if (1 == textAlign) {
                        checkbox.setTextAlign(1);
                    } else if (2 == textAlign) {
                        checkbox.setTextAlign(3);
                    } else if (3 == textAlign) {
                        checkbox.setTextAlign(0);
                    } else if (4 == textAlign) {
                        checkbox.setTextAlign(2);
                    }
                }
                if (checkboxAttrs.has("style")) {
                    applyStyleToView(checkboxAttrs.getAttributes("style"), checkbox);
                }
                if (checkboxAttrs.has("align")) {
                    int align = checkboxAttrs.getInt("align");
                    if (align == 1) {
                        checkbox.setAlign(1);
                    } else if (align == 2) {
                        checkbox.setAlign(3);
                    } else if (align == 5) {
                        checkbox.setAlign(4);
                    }
                }
                if (checkboxAttrs.has("x")) {
                    checkbox.setX(checkboxAttrs.getInt("x"));
                }
                if (checkboxAttrs.has("y")) {
                    checkbox.setY(checkboxAttrs.getInt("y"));
                }
                if (checkboxAttrs.has("w")) {
                    checkbox.setWidth(checkboxAttrs.getInt("w"));
                }
                if (checkboxAttrs.has("h")) {
                    checkbox.setHeight(checkboxAttrs.getInt("h"));
                }

                // Add to the given parent, or to the form if there is none
                Container parent = container != null ? container : currentForm;
                if (parent.getLayoutType() == 14) {
                    int borderLayoutConstant = checkboxAttrs.getInt("blyt_al");
                    if (borderLayoutConstant == 21) {
                        parent.add(checkbox, "West");
                    } else if (borderLayoutConstant == 22) {
                        parent.add(checkbox, "East");
                    } else if (borderLayoutConstant == 20) {
                        parent.add(checkbox, "South");
                    } else if (borderLayoutConstant == 18) {
                        parent.add(checkbox, "North");
                    } else if (borderLayoutConstant == 19) {
                        parent.add(checkbox, "Center");
                    }
                } else {
                    parent.add(checkbox);
                }

                if (checkboxAttrs.has("focus") && checkboxAttrs.getBoolean("focus")) {
                    checkbox.requestFocus();
                }
            }
        }
        // TextAreas
        if (items.getString(0).equalsIgnoreCase("textareas")) {
            // Text areas are registered by name like text fields and also take a row count. Their
            // text list is read only for element 0, with no input type or alignment code.
            for (int i = 1; i < items.size(); i++) {
                Attributes textareaAttrs = items.getAttributes(i);
                TextArea textarea = new TextArea();

                // Register area if form is named
                if (currentForm.isNamed() && textareaAttrs.has("name")) {
                    String areaName = textareaAttrs.getString("name");
                    currentForm.addNamed(areaName, textarea);
                }

                if (textareaAttrs.has("col")) {
                    textarea.setCol(textareaAttrs.getInt("col"));
                }
                if (textareaAttrs.has("row")) {
                    textarea.setRow(textareaAttrs.getInt("row"));
                }
                if (textareaAttrs.has("set")) {
                    ValueList settings = textareaAttrs.getList("set");
                    // set needs exactly three booleans here: read-only, editable and word wrap.
                    // For example, [true, false, true] turns word wrap on, editable off and
                    // read-only on. Lists of other lengths are ignored.
                    if (settings.size() == 3) {
                        boolean readonly = settings.getBoolean(0);
                        boolean editable = settings.getBoolean(1);
                        boolean wordWrap = settings.getBoolean(2);
                        textarea.setWordWrap(wordWrap);
                        textarea.setEditable(editable);
                        textarea.setReadOnly(readonly);
                    }
                }

                if (textareaAttrs.has("text")) {
                    ValueList text = textareaAttrs.getList("text");
                    textarea.setText(text.getString(0));
                }
                if (textareaAttrs.has("style")) {
                    applyStyleToView(textareaAttrs.getAttributes("style"), textarea);
                }
                if (textareaAttrs.has("align")) {
                    int align = textareaAttrs.getInt("align");
                    if (align == 1) {
                        textarea.setAlign(1);
                    } else if (align == 2) {
                        textarea.setAlign(3);
                    } else if (align == 5) {
                        textarea.setAlign(4);
                    }
                }
                if (textareaAttrs.has("x")) {
                    textarea.setX(textareaAttrs.getInt("x"));
                }
                if (textareaAttrs.has("y")) {
                    textarea.setY(textareaAttrs.getInt("y"));
                }
                if (textareaAttrs.has("w")) {
                    textarea.setWidth(textareaAttrs.getInt("w"));
                }
                if (textareaAttrs.has("h")) {
                    textarea.setHeight(textareaAttrs.getInt("h"));
                }

                // Add to the given parent, or to the form if there is none
                Container parent = container != null ? container : currentForm;
                if (parent.getLayoutType() == 14) {
                    int borderLayoutConstant = textareaAttrs.getInt("blyt_al");
                    if (borderLayoutConstant == 21) {
                        parent.add(textarea, "West");
                    } else if (borderLayoutConstant == 22) {
                        parent.add(textarea, "East");
                    } else if (borderLayoutConstant == 20) {
                        parent.add(textarea, "South");
                    } else if (borderLayoutConstant == 18) {
                        parent.add(textarea, "North");
                    } else if (borderLayoutConstant == 19) {
                        parent.add(textarea, "Center");
                    }
                } else {
                    parent.add(textarea);
                }
                if (textareaAttrs.has("focus") && textareaAttrs.getBoolean("focus")) {
                    textarea.requestFocus();
                }
            }
        }

        // Containers
        if (items.getString(0).equalsIgnoreCase("containers")) {
            // Each child container is built in full, children included, before it is attached to
            // its parent, so nested lists are processed depth first.
            for (int i = 1; i < items.size(); i++) {
                Attributes containerAttrs = items.getAttributes(i);
                Container childContainer = new Container();

                // Layout must be set before the recursive addItems call below, because the
                // children check this container's layout type to decide whether they need a border
                // region.
                if (containerAttrs.has("layout")) {
                    int layoutType = containerAttrs.getInt("layout");
                    
                    if (layoutType == 11) {
                        childContainer.setLayoutType(layoutType);
                        childContainer.setLayout(new VerticalLayout());
                    } else if (layoutType == 14) {
                        childContainer.setLayoutType(layoutType);
                        childContainer.setLayout(new BorderLayout());
                    } else if (layoutType == 12) {
                        childContainer.setLayoutType(layoutType);
                        childContainer.setLayout(new LineLayout(1));
                    } else if (layoutType == 13) {
                        childContainer.setLayoutType(layoutType);
                        childContainer.setLayout(new LineLayout(2));
                    } else if (layoutType == 16) {
                        childContainer.setLayoutType(layoutType);
                        int w = containerAttrs.getInt("lay_w");
                        int h = containerAttrs.getInt("lay_h");
                        childContainer.setLayout(new ScalingLayout(w, h));
                    } else if (layoutType == 15) {
                        int c = containerAttrs.getInt("lay_c");
                        int r = containerAttrs.getInt("lay_r");
                        childContainer.setLayoutType(layoutType);
                        childContainer.setLayout(new GridLayout(r, c));
                    }
                }

                if (containerAttrs.has("components")) {
                    ValueList components = containerAttrs.getList("components");
                    for (int j = 0; j < components.size(); j++) {
                        addItems(components.getList(j), childContainer);
                    }
                }

                if (containerAttrs.has("x")) {
                    childContainer.setX(containerAttrs.getInt("x"));
                }
                if (containerAttrs.has("y")) {
                    childContainer.setY(containerAttrs.getInt("y"));
                }
                if (containerAttrs.has("w")) {
                    childContainer.setWidth(containerAttrs.getInt("w"));
                }
                if (containerAttrs.has("h")) {
                    childContainer.setHeight(containerAttrs.getInt("h"));
                }
                if (containerAttrs.has("style")) {
                    applyStyleToView(containerAttrs.getAttributes("style"), childContainer);
                }

                // Add to the given parent, or to the form if there is none
                Container parent = container != null ? container : currentForm;
                // When its parent has layout type 14, the child container itself needs a blyt_al
                // code, just like any other component.
                if (parent.getLayoutType() == 14) {
                    int borderLayoutConstant = containerAttrs.getInt("blyt_al");
                    if (borderLayoutConstant == 21) {
                        parent.add(childContainer, "West");
                    } else if (borderLayoutConstant == 22) {
                        parent.add(childContainer, "East");
                    } else if (borderLayoutConstant == 20) {
                        parent.add(childContainer, "South");
                    } else if (borderLayoutConstant == 18) {
                        parent.add(childContainer, "North");
                    } else if (borderLayoutConstant == 19) {
                        parent.add(childContainer, "Center");
                    }
                } else {
                    parent.add(childContainer);
                }
            }
        }
    }

    /**
     * Apply style attributes to a view
     */
    private void applyStyleToView(Attributes style, Component styleable) throws FormParseException {
        // When a style has an id and idFilter is set, a missing id skips all styling for this
        // component. A found id replaces the inline style completely, so inline keys are not
        // merged in. Without an idFilter, or without an id, the inline style is used as given.
        if (style.has("id")) {
            String id = style.getString("id");
            if (idFilter != null) {
                if (!idFilter.has(id)) {
                    return;
                } else {
                    style = idFilter.getAttributes(id);
                }
            }
        }
        // Each section targets a different Style object. usel and sel go to the unselected and
        // selected styles of any component; title, softbutton and menu apply only when the target
        // is a Form, and pres only when it is a Button. A section aimed at the wrong kind of
        // target is read and then dropped.
        if (style.has("usel")) {
            Attributes usel = style.getAttributes("usel");
            applyStyleAttributes(styleable.getUnselectedStyle(), usel);
        }
        if (style.has("title")) {
            Attributes title = style.getAttributes("title");
            if (styleable instanceof Form) {
                applyStyleAttributes(((Form) styleable).getTitleStyle(), title);
            }
        }
        if (style.has("softbutton")) {
            Attributes softButton = style.getAttributes("softbutton");
            if (styleable instanceof Form) {
                if (softButton.has("inside")) {
                    Attributes inside = softButton.getAttributes("inside");
                    applyStyleAttributes(((Form) styleable).getInsideStyle(), inside);
                }

                // Any of sel, usel and pres may be missing. Each one found is applied to every
                // button the form reports at this moment, so buttons added after this call are not
                // styled by this pass.
                if (softButton.has("buttons")) {
                    Attributes buttons = softButton.getAttributes("buttons");
                    Attributes sel = null;
                    Attributes usel = null;
                    Attributes pres = null;

                    if (buttons.has("sel")) {
                        sel = buttons.getAttributes("sel");
                    }
                    if (buttons.has("usel")) {
                        usel = buttons.getAttributes("usel");
                    }
                    if (buttons.has("pres")) {
                        pres = buttons.getAttributes("pres");
                    }

                    int count = ((Form) styleable).getButtonCount();

                    for (int i = 0; i < count; i++) {
                        Button button = ((Form) styleable).getButton(i);
                        if (usel != null) {
                            applyStyleAttributes(button.getUnselectedStyle(), usel);
                        }
                        if (sel != null) {
                            applyStyleAttributes(button.getSelectedStyle(), sel);
                        }
                        if (pres != null) {
                            applyStyleAttributes(button.getPressedStyle(), pres);
                        }

                    }

                }
            }
        }
        if (style.has("menu")) {
            Attributes menu = style.getAttributes("menu");
            if (styleable instanceof Form) {
                applyStyleAttributes(((Form) styleable).getMenuStyle(), menu);
            }
        }
        if (style.has("sel")) {
            Attributes selectedStyle = style.getAttributes("sel");
            applyStyleAttributes(styleable.getSelectedStyle(), selectedStyle);
        }
        if (style.has("pres")) {
            Attributes pressedStyle = style.getAttributes("pres");
            if (styleable instanceof Button) {
                applyStyleAttributes(((Button) styleable).getPressedStyle(), pressedStyle);
            }
        }
    }

    /**
     * Apply style attributes to a Style object
     */
    private void applyStyleAttributes(Style style, Attributes att) throws FormParseException {
        // Each key is optional and independent of the others, so a partial map changes only the
        // properties it names. Values are passed through as numbers, with no range check here.
        if (att.has("bgColor")) {
            style.setBackgroundColor(att.getInt("bgColor"));
        }
        if (att.has("fgColor")) {
            style.setForegroundColor(att.getInt("fgColor"));
        }
        if (att.has("bgTrans")) {
            style.setTransparency(att.getInt("bgTrans"));
        }
        // font needs at least three integers, which go to Image.create in order. Shorter lists are
        // ignored, and elements after the third are not used.
        if (att.has("font")) {
            ValueList font = att.getList("font");
            if (font.size() >= 3) {
                style.setFont(Image.create(
                        font.getInt(0),
                        font.getInt(1),
                        font.getInt(2)
                ));
            }
        }
        // bmfont chooses one of the bundled font resources. With one element, id 44, 45 or 46
        // chooses one of three fonts. With two elements, a true second element chooses the bold
        // font whatever the id, and a false one falls back to the id choice. Unknown ids or other
        // list lengths leave image null, so the font is unchanged.
        if (att.has("bmfont")) {
            Image image = null;
            ValueList bmfont = att.getList("bmfont");
            if (bmfont.size() == 1) {
                int fontId = bmfont.getInt(0);
                switch (fontId) {
                    case 44:
                        image = SplashController.resources.getFont("Lucida_s");
                        break;
                    case 45:
                        image = SplashController.resources.getFont("Lucida");
                        break;
                    case 46:
                        image = SplashController.resources.getFont("Lucida_l");
                        break;
                }
            } else if (bmfont.size() == 2) {
                boolean bold = bmfont.getBoolean(1);
                if (bold) {
                    image = SplashController.resources.getFont("Lucida_b");
                } else {
                    int fontId = bmfont.getInt(0);
                    switch (fontId) {
                        case 44:
                            image = SplashController.resources.getFont("Lucida_s");
                            break;
                        case 45:
                            image = SplashController.resources.getFont("Lucida");
                            break;
                        case 46:
                            image = SplashController.resources.getFont("Lucida_l");
                            break;
                    }
                }
            }
            if (image != null) {
                style.setFont(image);
            }
        }
        // bgGrad needs at least three integers: a type code and two colors. Only types 31, 32 and
        // 33 set a fill mode. With any other type, the start and end colors are still set, but the
        // fill mode stays as it was. For example, [32, a, b] sets fill mode 6, start a and end b.
        if (att.has("bgGrad")) {
            ValueList grad = att.getList("bgGrad");
            if (grad.size() >= 3) {
                int type = grad.getInt(0);
                int col1 = grad.getInt(1);
                int col2 = grad.getInt(2);
                switch (type) {
                    case 31:
                        style.setFillMode((byte) 7);
                        break;
                    case 32:
                        style.setFillMode((byte) 6);
                        break;
                    case 33:
                        style.setFillMode((byte) 8);
                        break;
                }
                style.setGradientStart(col1);
                style.setGradientEnd(col2);
            }
        }
        // The first value is set on margin index 0 in every case. With two values, the second goes
        // to index 3; with three, the second goes to index 3 and the third to index 2. With four
        // values, the four-argument setter gets the first, third, fourth and second, so [1, 2, 3,
        // 4] calls setMargin(1, 3, 4, 2) after setMargin(0, 1). Other lengths set only index 0.
        if (att.has("margin")) {
            ValueList margin = att.getList("margin");
            int m = margin.getInt(0);
            style.setMargin(0, m);
            if (margin.size() == 2) {
                style.setMargin(3, margin.getInt(1));
            } else if (margin.size() == 3) {
                int h = margin.getInt(1);
                int v = margin.getInt(2);
                style.setMargin(3, h);
                style.setMargin(2, v);
            } else if (margin.size() == 4) {
                int h = margin.getInt(1);
                style.setMargin(m, margin.getInt(2), margin.getInt(3), h);
            }

        }
        // Padding follows the same list-length rules as margin, using setPadding.
        if (att.has("padding")) {
            ValueList padding = att.getList("padding");
            int p = padding.getInt(0);
            style.setPadding(0, p);
            if (padding.size() == 2) {
                style.setPadding(3, padding.getInt(1));
            } else if (padding.size() == 3) {
                int h = padding.getInt(1);
                int v = padding.getInt(2);
                style.setPadding(3, h);
                style.setPadding(2, v);
            } else if (padding.size() == 4) {
                int h = padding.getInt(1);
                style.setPadding(p, padding.getInt(2), padding.getInt(3), h);
            }

        }
        // The background image is fetched asynchronously, with PageLoadCallback holding the list,
        // the URL and this Style. If the list has a third element, that alignment code is applied
        // at once without waiting for the image. The second element is not read here.
        if (att.has("bgImage")) {
            ValueList bg = att.getList("bgImage");
            String url = bg.getString(0);
            PageLoadCallback pageLoadCallback = new PageLoadCallback(this, bg, url, style);
            Thread fetcherThread = NetworkManager.getInstance().load(url, pageLoadCallback, null);
            if (fetcherThread != null) {
                NetworkManager.getInstance().enqueue(fetcherThread);
            }
            if (bg.size() > 2) {
                int align = bg.getInt(2);
                // Codes 21 and 27 to 30 set a fill mode, codes 22 to 26 set an image alignment,
                // and any other code changes neither. For example, 28 gives setFillMode(2).
                switch (align) {
                    case 21:
                        style.setFillMode((byte) 5);
                        break;
                    case 22:
                        style.setImageAlign((byte) -94);
                        break;
                    case 23:
                        style.setImageAlign((byte) -95);
                        break;
                    case 24:
                        style.setImageAlign((byte) -91);
                        break;
                    case 25:
                        style.setImageAlign((byte) -93);
                        break;
                    case 26:
                        style.setImageAlign((byte) -92);
                        break;
                    case 27:
                        style.setFillMode((byte) 1);
                        break;
                    case 28:
                        style.setFillMode((byte) 2);
                        break;
                    case 29:
                        style.setFillMode((byte) 3);
                        break;
                    case 30:
                        style.setFillMode((byte) 4);
                        break;
                }
            }
        }
        // The border type is matched exactly, with case: empty, line or round. An unknown type, or
        // a missing type key, leaves the border unchanged. line reads thck without a has check and
        // uses color 0 when clr is absent. round reads w and h the same way, uses color 0 when clr
        // is absent, and sets filled to false unless out is given.
        if (att.has("border")) {
            Attributes border = att.getAttributes("border");
            if (border.has("type")) {
                String type = border.getString("type");
                if (type.equals("empty")) {
                    style.setBorder(Border.empty());
                } else if (type.equals("line")) {
                    int thickness = border.getInt("thck");
                    int color = 0;
                    if (border.has("clr")) {
                        color = border.getInt("clr");
                    }
                    style.setBorder(Border.line(thickness, color));
                } else if (type.equals("round")) {
                    int width = border.getInt("w");
                    int height = border.getInt("h");
                    int color = 0;
                    boolean filled = false;

                    if (border.has("clr")) {
                        color = border.getInt("clr");
                    }
                    if (border.has("out")) {
                        filled = border.getBoolean("out");
                    }
                    style.setBorder(Border.createRounded(width, height, color, filled));
                }
            }
        }
    }

    /**
     * Called after a form is filled in and after restoreForm changes currentForm. The posted
     * FlushRunnable carries this builder.
     */
    private void postUpdate() {
        Platform.getInstance().post(new FlushRunnable(this));
    }

    /**
     * Package-level accessors like this one let callback classes in the package read and write
     * private fields. Each setter returns the value it has just stored.
     */
    static String setPendingUrl(FormBuilder formBuilder, String url) {
        formBuilder.pendingUrl = url;
        return formBuilder.pendingUrl;
    }

    /**
     * Written and read only through setPendingUrl and getPendingUrl; no instance method of this
     * class reads it.
     */
    private String pendingUrl;

    /**
     * Setting a filter changes how every later applyStyleToView call resolves styles that have an
     * id. Passing null switches the lookup off.
     */
    static Attributes setIdFilter(FormBuilder formBuilder, Attributes idFilter) {
        formBuilder.idFilter = idFilter;
        return formBuilder.idFilter;
    }

    static String getPendingUrl(FormBuilder formBuilder) {
        return formBuilder.pendingUrl;
    }

    /**
     * Lets package code run applyFormAttributes. That method fills in currentForm, so if another
     * form has become current in the meantime, that form is the one changed.
     */
    static void applyAttributesTo(FormBuilder formBuilder, Attributes formAtt) throws FormParseException {
        formBuilder.applyFormAttributes(formAtt);
    }

    /**
     * Both post helpers wrap the icon update in a task handed to the platform, instead of changing
     * the component inside this call.
     */
    static void postLabelUpdate(FormBuilder formBuilder, Label label, Picture icon) {
        Platform.getInstance().post(new DeferredRender(formBuilder, label, icon));
    }

    /**
     * state is passed unchanged to ActionTask, together with the builder, the button and the icon.
     */
    static void postButtonUpdate(FormBuilder formBuilder, Button button, Picture icon, int state) {
        Platform.getInstance().post(new ActionTask(formBuilder, state, button, icon));
    }

    static Attributes getIdFilter(FormBuilder formBuilder) {
        return formBuilder.idFilter;
    }

    /**
     * Gives package code the same key handling that applyStyleAttributes applies, for any Style
     * object.
     */
    static void applyStyleAttributesTo(FormBuilder formBuilder, Style style, Attributes attributes) throws FormParseException {
        formBuilder.applyStyleAttributes(style, attributes);
    }

    /**
     * Goes back one screen. Any running page load is stopped first, the top form is popped, and
     * the form now on top becomes currentForm and is refreshed. If the stack is empty before the
     * pop, nothing changes. If it becomes empty after the pop, currentForm still refers to the
     * popped form and no refresh is posted.
     */
    static void restoreForm(FormBuilder formBuilder) {
        formBuilder.cancelLoad();
        
        if (!ScreenStack.getInstance().isEmpty()) {
            ScreenStack.getInstance().pop();
            if (!ScreenStack.getInstance().isEmpty()) {
                formBuilder.currentForm = ScreenStack.getInstance().peek();
                formBuilder.postUpdate();
            }
        }
    }
}
