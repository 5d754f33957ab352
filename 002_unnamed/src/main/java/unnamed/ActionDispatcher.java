package unnamed;

import com.zenrivo.controller.Controller;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Runs the action bound to the id of the item that raised an event; the first matching key wins,
 * in the order plat_req, plat_req_c, new_page, dispose, exit, minimize, alert, media, back,
 * submit, and an action with none of these keys is ignored.
 */
final class ActionDispatcher implements ActionHandler
{
    private final FormBuilder owner;

    ActionDispatcher(FormBuilder parent)
    {
        this.owner = parent;
    }

    public final void handle(ActionEvent context)
    {
        int key = context.getSource().getId();
        // Actions are looked up on the page that is current when the event is handled, so the cast
        // requires that page to be a Page.
        Page prepared = (Page) PageManager.getInstance().getCurrentPage();
        JsonData nextAction = prepared.getAction(key);

        // Each branch except alert and media dismisses an open dialog first, so a dialog never
        // stays over the page or request that follows.
        if(nextAction.has("plat_req"))
        {
            if(owner.dialog != null && owner.dialog.isShown())
            {
                owner.dialog.dismiss();
            }

            try
            {
                String url = nextAction.getString("plat_req");
                Controller.getInstance().platformRequest(url);
                return;
            }
            catch(JsonDataException err)
            {
                Controller.getInstance().showError(err.getMessage());
                return;
            }
        }
        else if(nextAction.has("plat_req_c"))
        {
            if(owner.dialog != null && owner.dialog.isShown())
            {
                owner.dialog.dismiss();
            }

            try
            {
                String url = nextAction.getString("plat_req_c");
                Controller.getInstance().platformRequest(url);
                // Unlike plat_req, this variant exits right after handing the url to the platform.
                Controller.getInstance().exit();
                return;
            }
            catch(JsonDataException err)
            {
                Controller.getInstance().showError(err.getMessage());
                return;
            }
        }
        else if(nextAction.has("new_page"))
        {
            if(owner.dialog != null && owner.dialog.isShown())
            {
                owner.dialog.dismiss();
            }

            try
            {
                String url = nextAction.getString("new_page");
                Controller.getInstance().openPage(url);
                return;
            }
            catch(JsonDataException err)
            {
                Controller.getInstance().showError(err.getMessage());
                return;
            }
        }
        else if(nextAction.has("dispose"))
        {
            if(owner.dialog != null && owner.dialog.isShown())
            {
                owner.dialog.dismiss();
            }

            return;
        }
        else if(nextAction.has("exit"))
        {
            if(owner.dialog != null && owner.dialog.isShown())
            {
                owner.dialog.dismiss();
            }

            Controller.getInstance().exit();
            return;
        }
        else if(nextAction.has("minimize"))
        {
            if(owner.dialog != null && owner.dialog.isShown())
            {
                owner.dialog.dismiss();
            }

            Controller.getInstance().minimize();
            return;
        }
        else if(nextAction.has("alert"))
        {
            try
            {
                // From here nextAction is the nested alert object, so timeout, style and margin
                // are read from inside it.
                nextAction = nextAction.getObject("alert");
                JsonData alertPanel = nextAction.getObject("dialog");
                // The new dialog replaces any earlier one in owner.dialog, and later branches
                // dismiss only this one.
                owner.dialog = FormBuilder.createDialog(owner, alertPanel);
                
                // With a timeout the dialog closes itself after that delay; without one it stays
                // until another action dismisses it.
                if(nextAction.has("timeout"))
                {
                    int delay = nextAction.getInt("timeout");
                    owner.dialog.setTimeout(delay);
                    owner.dialog.setAutoDismiss(true);
                }
                else
                {
                    owner.dialog.setAutoDismiss(false);
                }

                if(nextAction.has("style"))
                {
                    JsonData styleState = nextAction.getObject("style");
                    // A style with an id is resolved from the owner's style sheet; an id the sheet
                    // lacks stops here, leaving margins unset. With no sheet, the inline object is
                    // applied as given.
                    if(styleState.has("id"))
                    {
                        String styleId = styleState.getString("id");
                        if(FormBuilder.getStyleSheet(owner) != null)
                        {
                            if(!FormBuilder.getStyleSheet(owner).has(styleId))
                            {
                                return;
                            }
                            styleState = FormBuilder.getStyleSheet(owner).getObject(styleId);
                        }
                    }
                    FormBuilder.applyStyle(owner, owner.dialog.getContainer(), styleState);
                }

                if(nextAction.has("margin"))
                {
                    JsonArrayData measurements = nextAction.getArray("margin");
                    // The array order is top, right, bottom, left, as in [4,8,4,8], but setMargins
                    // takes top, bottom, left, right; any length other than 4 falls back to the
                    // defaults.
                    if(measurements.length() == 4)
                    {
                        int top = measurements.getInt(0);
                        int right = measurements.getInt(1);
                        int bottom = measurements.getInt(2);
                        int left = measurements.getInt(3);
                        owner.dialog.setMargins(top,bottom,left,right,false);
                    }
                    else
                    {
                        owner.dialog.applyDefaultMargins();
                    }
                }
                else
                {
                    owner.dialog.applyDefaultMargins();
                }
            }       
            catch(JsonDataException err)
            {
                Controller.getInstance().showError(err.getMessage());
            }

            return;
        }
        else if(nextAction.has("media"))
        {
            // media actions are ignored
            return;
        }
        else if(nextAction.has("back"))
        {
            if(owner.dialog != null && owner.dialog.isShown())
            {
                owner.dialog.dismiss();
            }

            FormBuilder.goBack(owner);
            return;
        }
        else if(nextAction.has("submit"))
        {
            if(owner.dialog != null && owner.dialog.isShown())
            {
                owner.dialog.dismiss();
            }
            
            try
            {
                String submitType = nextAction.getString("submit");
                // Any value other than "out" sends the fields as a request and hands the response
                // text to the controller.
                if(!submitType.equals("out"))
                {
                    // send the field values with a request and show the response
                    nextAction = owner.currentPage.findForm();
                    if(nextAction != null)
                    {
                        String baseUrl = nextAction.getString("submit");
                        String method = "GET";
                        if(nextAction.has("method"))
                        {
                            method = nextAction.getString("method");
                        }
                        // Stays null when the form has no fields at all, and then nothing is sent.
                        Hashtable fieldValues = null;
                        JsonArrayData fields;
                        // A fields array limits what is sent to those names, in that order;
                        // without it every field on the page is sent.
                        if(nextAction.has("fields"))
                        {
                            fields = nextAction.getArray("fields");
                            if(fields != null)
                            {
                                fieldValues = new Hashtable();
                                for(int i=0; i<fields.length(); i++)
                                {
                                    String name = fields.getString(i);
                                    Object field = prepared.getField(name);

                                    String value = null;
                                    if(field instanceof TextInput)
                                    {
                                        value = ((TextInput)field).getText();
                                    }
                                    else if(field instanceof ChoiceInput)
                                    {
                                        value = ((ChoiceInput)field).getText();
                                    }
                                    else if(field instanceof ValueInput)
                                    {
                                        // Numeric inputs are sent as their decimal text.
                                        value = ((ValueInput)field).getValue() + "";
                                    }

                                    // Name-to-value pairs: a field of another type, or a missing
                                    // one, gives a null value.
                                    fieldValues.put(name,value);
                                }
                            }
                        }
                        else
                        {
                            Enumeration fieldNames = prepared.getFields().keys();
                            int size = prepared.getFields().size();
                            if(size > 0)
                            {
                                fieldValues = new Hashtable();

                                while(fieldNames.hasMoreElements())
                                {
                                    String id = fieldNames.nextElement().toString();
                                    String val = null;
                                    Object formField = prepared.getField(id);

                                    if(formField instanceof TextInput)
                                    {
                                        val = ((TextInput)formField).getText();
                                    }
                                    else if(formField instanceof ChoiceInput)
                                    {
                                        val = ((ChoiceInput)formField).getText();
                                    }
                                    else if(formField instanceof ValueInput)
                                    {
                                        val = ((ValueInput)formField).getValue() + "";
                                    }
                                    fieldValues.put(id,val);
                                }
                            }
                        }

                        // The request runs on its own; responses go to the text callback and
                        // failures to the error callback.
                        if(fieldValues != null)
                        {
                            TextResponseCallback callback = new TextResponseCallback(this);
                            ErrorCallback err = new ErrorCallback(this);
                            RequestManager.getInstance().send(baseUrl,fieldValues, method, callback,err);
                        }
                    }                
                }
                else
                {
                    // append the field values to the url and open it on the platform
                    nextAction = prepared.findForm();
                    if(nextAction != null)
                    {
                        String baseUrl = nextAction.getString("submit");
                        Hashtable fieldValues = null;
                        JsonArrayData fields;
                        if(nextAction.has("fields"))
                        {
                            fields = nextAction.getArray("fields");
                            if(fields != null)
                            {
                                fieldValues = new Hashtable();
                                for(int i=0; i<fields.length(); i++)
                                {
                                    String name = fields.getString(i);
                                    Object field = owner.currentPage.getField(name);

                                    String value = null;
                                    if(field instanceof TextInput)
                                    {
                                        value = ((TextInput)field).getText();
                                    }
                                    else if(field instanceof ChoiceInput)
                                    {
                                        value = ((ChoiceInput)field).getText();
                                    }
                                    else if(field instanceof ValueInput)
                                    {
                                        value = ((ValueInput)field).getValue() + "";
                                    }

                                    fieldValues.put(name,value);
                                }
                            }
                        }
                        else
                        {
                            Enumeration fieldNames = prepared.getFields().keys();
                            int size = prepared.getFields().size();
                            if(size > 0)
                            {
                                fieldValues = new Hashtable();

                                while(fieldNames.hasMoreElements())
                                {
                                    String id = fieldNames.nextElement().toString();
                                    String val = null;
                                    Object formField = prepared.getField(id);

                                    if(formField instanceof TextInput)
                                    {
                                        val = ((TextInput)formField).getText();
                                    }
                                    else if(formField instanceof ChoiceInput)
                                    {
                                        val = ((ChoiceInput)formField).getText();
                                    }
                                    else if(formField instanceof ValueInput)
                                    {
                                        val = ((ValueInput)formField).getValue() + "";
                                    }
                                    fieldValues.put(id,val);
                                }
                            }
                        }

                        if(fieldValues != null)
                        {                            
                            Enumeration fieldNames= fieldValues.keys();
                            boolean first = true;
                            StringBuffer buff = new StringBuffer(baseUrl);
                            while(fieldNames.hasMoreElements())
                            {
                                // The first pair starts with "?" unless the url already has a
                                // query, then every pair joins with "&"; e.g. "a.php" with x=1,y=2
                                // gives "a.php?x=1&y=2", in Hashtable order.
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
                                // toString on a null value from an unmatched field throws and
                                // lands in the catch below.
                                String val = fieldValues.get(name).toString();                                
                                buff.append(name);
                                buff.append("=");
                                // Only values are encoded; names go into the url as they are.
                                buff.append(UrlEncoder.encode(val));
                            }
                            
                            String url = buff.toString();
                            Controller.getInstance().platformRequest(url);
                        }
                    }
                }
                return;
            }
            catch(Throwable t)
            {
                Controller.getInstance().showError(t.getMessage());
            }
            
            return;
        }
    }
}
