/*
 * Turns a user action on the current page into a platform step. Each event's source id selects an
 * attribute set from the page at the top of ScreenStack, and the first known key it has, checked
 * in a fixed order, picks the branch. Most branches first close the dialog held in the shared
 * owner.container, then open a URL or page, exit, minimize, restore a form, or submit field values
 * either through NetworkManager or as a URL query. An alert instead builds a new dialog into that
 * same field, so later actions close it. Parse failures are reported through
 * SplashController.showError.
 */
package unnamed;

import com.zenrivo.controller.SplashController;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each branch returns after its work, so an action carrying several keys runs only the first in
 * the order plat_req, plat_req_c, new_page, dispose, exit, minimize, alert, media, back, submit;
 * an action with none of them does nothing.
 */
final class ActionDispatcher implements ActionHandler, RequestOwner
{
    /**
     * Builder whose container field holds the dialog that branches below close or replace; the
     * change is made on the builder itself, so its other code sees the same dialog.
     */
    private final FormBuilder owner;

    ActionDispatcher(FormBuilder owner)
    {
        this.owner = owner;
    }

    public final void handle(ActionEvent event)
    {
        // The source's id is the key under which the page keeps this control's action attributes.
        int key = event.getSource().getId();
        // Actions are looked up on the page that is current when the event is handled.
        Form form = ScreenStack.getInstance().peek();
        Attributes action = form.getAction(key);

        // The URL is handed to the platform and the app keeps running; if reading the string fails
        // with FormParseException, its message is shown and nothing is opened.
        if(action.has("plat_req"))
        {
            // Branches that leave the page close a showing dialog first; the null check covers a
            // builder that has no dialog yet, and isShowing skips one already dismissed.
            if(owner.container != null && owner.container.isShowing())
            {
                owner.container.close();
            }

            try
            {
                String url = action.getString("plat_req");
                SplashController.getInstance().openUrl(url);
                return;
            }
            catch(FormParseException err)
            {
                SplashController.getInstance().showError(err.getMessage());
                return;
            }
        }
        else if(action.has("plat_req_c"))
        {
            if(owner.container != null && owner.container.isShowing())
            {
                owner.container.close();
            }

            try
            {
                String url = action.getString("plat_req_c");
                SplashController.getInstance().openUrl(url);
                // Unlike plat_req, the app exits right after the URL is handed over; the exit runs
                // only if openUrl returns without throwing.
                SplashController.getInstance().exitWithAd();
                return;
            }
            catch(FormParseException err)
            {
                SplashController.getInstance().showError(err.getMessage());
                return;
            }
        }
        else if(action.has("new_page"))
        {
            if(owner.container != null && owner.container.isShowing())
            {
                owner.container.close();
            }

            try
            {
                String url = action.getString("new_page");
                // Same shape as plat_req, but the URL goes to openPage rather than openUrl.
                SplashController.getInstance().openPage(url);
                return;
            }
            catch(FormParseException err)
            {
                SplashController.getInstance().showError(err.getMessage());
                return;
            }
        }
        else if(action.has("dispose"))
        {
            // dispose only dismisses the open dialog; with no dialog showing it does nothing at
            // all.
            if(owner.container != null && owner.container.isShowing())
            {
                owner.container.close();
            }

            return;
        }
        else if(action.has("exit"))
        {
            if(owner.container != null && owner.container.isShowing())
            {
                owner.container.close();
            }

            SplashController.getInstance().exitWithAd();
            return;
        }
        else if(action.has("minimize"))
        {
            if(owner.container != null && owner.container.isShowing())
            {
                owner.container.close();
            }

            // minimize closes the dialog like exit does but calls minimize instead of exitWithAd.
            SplashController.getInstance().minimize();
            return;
        }
        else if(action.has("alert"))
        {
            // Unlike the other branches, a showing dialog is not closed first.
            try
            {
                // From here action is the nested alert object, so timeout, style and margin
                // are read from inside it.
                action = action.getAttributes("alert");
                Attributes alertPanel = action.getAttributes("dialog");
                // The new dialog replaces any earlier one in owner.container, and later branches
                // dismiss only this one.
                owner.container = FormBuilder.buildContainer(owner, alertPanel);
                
                // With a timeout the value goes to setTimeout and auto close is turned on, e.g.
                // timeout 3000 passes 3000; without one auto close is turned off.
                if(action.has("timeout"))
                {
                    int delay = action.getInt("timeout");
                    owner.container.setTimeout(delay);
                    owner.container.setAutoClose(true);
                }
                else
                {
                    owner.container.setAutoClose(false);
                }

                if(action.has("style"))
                {
                    Attributes styleState = action.getAttributes("style");
                    if(styleState.has("id"))
                    {
                        String styleId = styleState.getString("id");
                        // When the builder has an id filter, a style id names an entry in it: an
                        // id the filter lacks ends the branch before the margin and show steps,
                        // and a known id swaps in the filter's attributes for the inline style.
                        // Without a filter, the inline style object is applied as given.
                        if(FormBuilder.getIdFilter(owner) != null)
                        {
                            if(!FormBuilder.getIdFilter(owner).has(styleId))
                            {
                                return;
                            }
                            styleState = FormBuilder.getIdFilter(owner).getAttributes(styleId);
                        }
                    }
                    FormBuilder.applyStyleAttributesTo(owner, owner.container.getStyleTarget(), styleState);
                }

                if(action.has("margin"))
                {
                    ValueList measurements = action.getList("margin");
                    // Only a four-entry margin list is used; any other length falls back to a
                    // plain show, as if no margin had been given.
                    if(measurements.size() == 4)
                    {
                        int top = measurements.getInt(0);
                        int right = measurements.getInt(1);
                        int bottom = measurements.getInt(2);
                        int left = measurements.getInt(3);
                        // The list is ordered top, right, bottom, left, while setMargins takes
                        // top, bottom, left, right, hence the reordering: [4, 8, 12, 16] passes 4,
                        // 12, 16, 8.
                        owner.container.setMargins(top,bottom,left,right,false);
                    }
                    else
                    {
                        owner.container.show();
                    }
                }
                else
                {
                    owner.container.show();
                }
            }       
            catch(FormParseException err)
            {
                // Reports the parse message; no step after the failing read runs.
                SplashController.getInstance().showError(err.getMessage());
            }

            return;
        }
        else if(action.has("media"))
        {
            // media actions are ignored
            return;
        }
        else if(action.has("back"))
        {
            if(owner.container != null && owner.container.isShowing())
            {
                owner.container.close();
            }

            // Navigation goes to FormBuilder.restoreForm only after the dialog is closed.
            FormBuilder.restoreForm(owner);
            return;
        }
        else if(action.has("submit"))
        {
            if(owner.container != null && owner.container.isShowing())
            {
                owner.container.close();
            }
            
            try
            {
                String submitType = action.getString("submit");
                // Any submit value other than "out" sends the fields as a network request; "out"
                // builds a URL from them and opens it on the platform. In both cases a page
                // without submit info does nothing.
                if(!submitType.equals("out"))
                {
                    // send the field values with a request and show the response
                    action = owner.currentForm.getSubmitInfo();
                    if(action != null)
                    {
                        String baseUrl = action.getString("submit");
                        // GET is the default when the submit info has no method entry.
                        String method = "GET";
                        if(action.has("method"))
                        {
                            method = action.getString("method");
                        }
                        // fieldValues stays null when nothing is collected, which suppresses the
                        // request below. An empty but non-null table, e.g. a fields list naming
                        // only missing fields, still sends a request with no parameters.
                        Hashtable fieldValues = null;
                        ValueList fields;
                        if(action.has("fields"))
                        {
                            fields = action.getList("fields");
                            if(fields != null)
                            {
                                fieldValues = new Hashtable();
                                for(int i=0; i<fields.size(); i++)
                                {
                                    String name = fields.getString(i);
                                    Object field = form.getField(name);

                                    String value = null;
                                    if(field instanceof TextField)
                                    {
                                        value = ((TextField)field).getText();
                                    }
                                    else if(field instanceof ListBox)
                                    {
                                        value = ((ListBox)field).getText();
                                    }
                                    else if(field instanceof NumberField)
                                    {
                                        // NumberField values are turned into text by string
                                        // concatenation.
                                        value = ((NumberField)field).getValue() + "";
                                    }

                                    // Name-to-value pairs: a field of another type, or a missing
                                    // one, has no value and is not sent.
                                    if(value != null)
                                    {
                                        fieldValues.put(name,value);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Without a fields list, every field on the page is considered; ids
                            // come from the keys' toString, and Hashtable enumeration order
                            // decides the visiting order.
                            Enumeration fieldNames = form.getFields().keys();
                            int size = form.getFields().size();
                            // A page with no fields leaves fieldValues null, so no request is
                            // made.
                            if(size > 0)
                            {
                                fieldValues = new Hashtable();

                                while(fieldNames.hasMoreElements())
                                {
                                    String id = fieldNames.nextElement().toString();
                                    String val = null;
                                    Object formField = form.getField(id);

                                    if(formField instanceof TextField)
                                    {
                                        val = ((TextField)formField).getText();
                                    }
                                    else if(formField instanceof ListBox)
                                    {
                                        val = ((ListBox)formField).getText();
                                    }
                                    else if(formField instanceof NumberField)
                                    {
                                        val = ((NumberField)formField).getValue() + "";
                                    }
                                    if(val != null)
                                    {
                                        fieldValues.put(id,val);
                                    }
                                }
                            }
                        }

                        if(fieldValues != null)
                        {
                            TextResponseCallback callback = new TextResponseCallback(this);
                            ErrorMessageHandler err = new ErrorMessageHandler(this);
                            // The response body goes to TextResponseCallback and failures to
                            // ErrorMessageHandler; both are given this dispatcher.
                            NetworkManager.getInstance().request(baseUrl,fieldValues, method, callback,err);
                        }
                    }                
                }
                else
                {
                    // append the field values to the url and open it on the platform
                    action = form.getSubmitInfo();
                    // Values are collected as in the request branch; the table is then flattened
                    // into the URL instead of being sent.
                    if(action != null)
                    {
                        String baseUrl = action.getString("submit");
                        Hashtable fieldValues = null;
                        ValueList fields;
                        if(action.has("fields"))
                        {
                            fields = action.getList("fields");
                            if(fields != null)
                            {
                                fieldValues = new Hashtable();
                                for(int i=0; i<fields.size(); i++)
                                {
                                    String name = fields.getString(i);
                                    Object field = owner.currentForm.getField(name);

                                    String value = null;
                                    if(field instanceof TextField)
                                    {
                                        value = ((TextField)field).getText();
                                    }
                                    else if(field instanceof ListBox)
                                    {
                                        value = ((ListBox)field).getText();
                                    }
                                    else if(field instanceof NumberField)
                                    {
                                        value = ((NumberField)field).getValue() + "";
                                    }

                                    if(value != null)
                                    {
                                        fieldValues.put(name,value);
                                    }
                                }
                            }
                        }
                        else
                        {
                            Enumeration fieldNames = form.getFields().keys();
                            int size = form.getFields().size();
                            if(size > 0)
                            {
                                fieldValues = new Hashtable();

                                while(fieldNames.hasMoreElements())
                                {
                                    String id = fieldNames.nextElement().toString();
                                    String val = null;
                                    Object formField = form.getField(id);

                                    if(formField instanceof TextField)
                                    {
                                        val = ((TextField)formField).getText();
                                    }
                                    else if(formField instanceof ListBox)
                                    {
                                        val = ((ListBox)formField).getText();
                                    }
                                    else if(formField instanceof NumberField)
                                    {
                                        val = ((NumberField)formField).getValue() + "";
                                    }
                                    if(val != null)
                                    {
                                        fieldValues.put(id,val);
                                    }
                                }
                            }
                        }

                        // A null table opens nothing, but an empty one skips the loop and opens
                        // the bare base URL.
                        if(fieldValues != null)
                        {                            
                            Enumeration fieldNames= fieldValues.keys();
                            boolean first = true;
                            StringBuffer buff = new StringBuffer(baseUrl);
                            while(fieldNames.hasMoreElements())
                            {
                                // Only the first pair can get '?', and only when the base URL has
                                // none: base /find with name=Ann gives /find?name=..., while base
                                // /find?x=1 gives /find?x=1&name=... .
                                if(first && baseUrl.indexOf('?') == -1)
                                {
                                    buff.append("?");                                    
                                }
                                else
                                {
                                    buff.append("&");                                    
                                }
                                first=false;
                                String name = fieldNames.nextElement().toString();
                                String val = fieldValues.get(name).toString();                                
                                buff.append(name);
                                buff.append("=");
                                // Only values pass through UrlEncoder.encode; names are appended
                                // as they are.
                                buff.append(UrlEncoder.encode(val));
                            }
                            
                            String url = buff.toString();
                            // Pair order follows Hashtable enumeration, so it need not match the
                            // order of the fields list.
                            SplashController.getInstance().openUrl(url);
                        }
                    }
                }
                return;
            }
            catch(Throwable t)
            {
                // Catching Throwable routes any failure while collecting, requesting or opening to
                // showError; for some throwables getMessage returns null.
                SplashController.getInstance().showError(t.getMessage());
            }
            
            return;
        }
    }
}
