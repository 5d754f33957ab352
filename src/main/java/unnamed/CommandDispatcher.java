/*
 * Turns a command into the single action named by its attribute set: opening a URL or page,
 * exiting, minimizing, closing or showing a dialog container, going back, or submitting form
 * fields. The keys are tested in a fixed order, and only the first one present acts. Most branches
 * first close the owner's container when it is showing. The dispatcher reads and replaces the
 * owner's shared container and current form, and passes itself as the request owner to the success
 * and failure handlers of a network submit.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import com.zenrivo.controller.SplashController;

final class CommandDispatcher implements CommandListener, RequestOwner {
	/**
	 * Supplies the shared container, current form and id filter; the dispatcher reads and
	 * reassigns its container.
	 */
	private final FormBuilder owner;
	/**
	 * Attribute set of one command; its keys select the branch taken in onCommand.
	 */
	private final Attributes action;

	/**
	 * @param owner 
	 * @param action 
	 */
	CommandDispatcher(FormBuilder owner, Attributes action) {
		this.owner = owner;
		this.action = action;
	}
	
	/**
	 * @see CommandListener#onCommand(Command)
	 */
	public final void onCommand(Command command) {
		// Only the first key found acts, so an action holding both plat_req and exit only opens
		// the URL.
		if (this.action.has("plat_req")) {
			if (owner.container!=null && owner.container.isShowing()) { 
				owner.container.close();
			}
			try {
				// A FormParseException while reading the value is shown as an error message; the
				// container is already closed by then.
				String url = action.getString("plat_req");
				SplashController.getInstance().openUrl(url);
			} catch (FormParseException e) {
				SplashController.getInstance().showError(e.getMessage());
			}
		} else if (this.action.has("plat_req_c")) {
			if (owner.container!=null && owner.container.isShowing()) {
				owner.container.close();
			}
			try {
				String url = action.getString("plat_req_c");
				SplashController.getInstance().openUrl(url);
				// Reached only when the URL was read, so a parse failure shows an error and does
				// not exit.
				SplashController.getInstance().exitWithAd();
			} catch (FormParseException e) {
				SplashController.getInstance().showError(e.getMessage());
			}
		} else if (this.action.has("new_page")) {
			if (owner.container!=null && owner.container.isShowing()) {
				owner.container.close();
			}
			try {
				String url = action.getString("new_page");
				SplashController.getInstance().openPage(url);
			} catch (FormParseException e) {
				SplashController.getInstance().showError(e.getMessage());
			}
			
		} else {
			if (this.action.has("dispose")) {
				if (owner.container!=null && owner.container.isShowing()) {
					owner.container.close();
				}
			} else if (this.action.has("exit")) {
				
				if (owner.container!=null && owner.container.isShowing()) {
					owner.container.close();
				}
				SplashController.getInstance().exitWithAd();
			} else if (this.action.has("minimize")) {
				if (owner.container!=null && owner.container.isShowing()) {
					owner.container.close();
				}
				SplashController.getInstance().minimize();
			} else if (this.action.has("alert")) {
				try {
					Attributes style;
					// A new container built from the dialog attributes replaces owner.container
					// before any option is applied, so later commands close this one.
					Attributes alert = this.action.getAttributes("alert");
					Attributes dialog = alert.getAttributes("dialog");
					owner.container = FormBuilder.buildContainer(owner, dialog);
					// With a timeout, the value is set and auto close is turned on; without one,
					// auto close is turned off.
					if (alert.has("timeout")) {
						int value = alert.getInt("timeout");
						owner.container.setTimeout(value);
						owner.container.setAutoClose(true);
					} else {
						owner.container.setAutoClose(false);
					}
					if (alert.has("style")) {
						style = alert.getAttributes("style");
						if (style.has("id")) {
							String id = style.getString("id");
							// When an id filter exists, the style's id must name one of its
							// entries. An unknown id returns before any show call, and a known one
							// replaces the inline style with the filter's entry.
							if (FormBuilder.getIdFilter(owner) != null) {
								if (!FormBuilder.getIdFilter(owner).has(id)) {
									return;
								}
								style = FormBuilder.getIdFilter(owner).getAttributes(id);
							}
						}
						FormBuilder.applyStyleAttributesTo(owner, owner.container.getStyleTarget(), style);
					}
					// margin="right, left, top, bottom"
					if (alert.has("margin")) {
						int left, top, right, bottom;
						ValueList margin = alert.getList("margin");
						// Example: margin 10,20,30,40 gives right 10, left 20, top 30, bottom 40,
						// passed as setMargins(10, 30, 40, 20, false). Show is called here only
						// when margin is absent or has another number of entries.
						if (margin.size()==4) {
							right = margin.getInt(0);
							left = margin.getInt(1);
							top = margin.getInt(2);
							bottom = margin.getInt(3);
							owner.container.setMargins(right, top, bottom, left, false);
						} else {
							owner.container.show();
						}
					} else {
						owner.container.show();
					}
				} catch (FormParseException e) {
					SplashController.getInstance().showError(e.getMessage());
				}
			} else if (this.action.has("media")) {
				// media commands are not handled here
			} else if (this.action.has("back")) {
				if (owner.container!=null && owner.container.isShowing()) {
					owner.container.close();
				}
				FormBuilder.restoreForm(owner);
			} else if (this.action.has("submit")) {
				if (owner.container!=null && owner.container.isShowing()) {
					owner.container.close();
				}
				try {
					// Any value other than out sends the fields through the network manager; out
					// opens them as a URL query instead.
					String displayMode = action.getString("submit");
					Attributes submitData = null;
					if ( !displayMode.equals("out") ) {
						// A form without submit info does nothing beyond closing the container.
						submitData = owner.currentForm.getSubmitInfo();
						if (submitData!=null) {
							String url = submitData.getString("submit");
							// GET is used unless the submit info names a method.
							String method = "GET";
							if (submitData.has("method")) {
								method = submitData.getString("method");
							}
							Enumeration keys;
							Hashtable fieldValues = null;					
							
							// A fields list limits the sent values to those names; without one,
							// every field of the form is sent.
							if (submitData.has("fields")) {
								ValueList fields = submitData.getList("fields");
								if (fields != null) {
									fieldValues = new Hashtable();
									for (int i = 0; i < fields.size(); i++) {
										String name = fields.getString(i);
										Object field = owner.currentForm.getField(name);
										String text = null;
										if (field instanceof TextField) {
											text = ((TextField) field).getText();
										} else if (field instanceof ListBox) {
											text = ((ListBox) field).getText();
										} else if (field instanceof NumberField) {
											// Number fields are sent as the decimal text of their
											// value.
											text = "" + ((NumberField) field).getValue();
										}
										// A field that is missing, or of another type, is not sent.
										if (text != null) {
											fieldValues.put(name, text);
										}
									}
								}
							} else {
								keys = owner.currentForm.getFields().keys();
								// An empty form leaves fieldValues null, so no request is made; a
								// fields list whose names are all missing still sends an empty
								// table.
								int size = owner.currentForm.getFields().size();
								if (size > 0) {
									fieldValues = new Hashtable();
									while (keys.hasMoreElements()) {
										String name=keys.nextElement().toString();
										String text = null;
										Object field = owner.currentForm.getField(name);
										if (field instanceof TextField) {
											text = ((TextField) field).getText();
										} else if (field instanceof ListBox) {
											text = ((ListBox) field).getText();
										} else if (field instanceof NumberField) {
											text = "" + ((NumberField) field).getValue();
										}
										if (text != null) {
											fieldValues.put(name, text);
										}
									}
								}
							}
							
							if (fieldValues!=null) {				
								// The dispatcher itself is passed as request owner to both result
								// handlers.
								DataToStringHandler success = new DataToStringHandler(this);
								ErrorMessageHandler failure = new ErrorMessageHandler(this);
								NetworkManager.getInstance().request(url, fieldValues, method, success, failure);
							}
						}
					} else {
						// "out": the values are appended to the URL, which is opened outside
						submitData = this.owner.currentForm.getSubmitInfo();
						if (submitData!=null) {
							StringBuffer buffer;
							String url = submitData.getString("submit");
							Hashtable fieldValues = null;					
							
							if (submitData.has("fields")) {
								ValueList fields = submitData.getList("fields");
								if (fields != null) {
									fieldValues = new Hashtable();
									for (int i = 0; i < fields.size(); i++) {
										String name = fields.getString(i);
										Object field = owner.currentForm.getField(name);
										String text = null;
										if (field instanceof TextField) {
											text = ((TextField) field).getText();
										} else if (field instanceof ListBox) {
											text = ((ListBox) field).getText();
										} else if (field instanceof NumberField) {
											text = "" + ((NumberField) field).getValue();
										}
										if (text != null) {
											fieldValues.put(name, text);
										}
									}
								}
							} else {
								Enumeration keys = owner.currentForm.getFields().keys();
								int size = owner.currentForm.getFields().size();
								if (size > 0) {
									fieldValues = new Hashtable();
									while (keys.hasMoreElements()) {
										String name = keys.nextElement().toString();
										String text = null;
										Object field = owner.currentForm.getField(name);
										if (field instanceof TextField) {
											text = ((TextField) field).getText();
										} else if (field instanceof ListBox) {
											text = ((ListBox) field).getText();
										} else if (field instanceof NumberField) {
											text = "" + ((NumberField) field).getValue();
										}
										if (text != null) {
											fieldValues.put(name, text);
										}
									}
								}
							}
							
							// Example: url page with a=1 and b=2 gives page?a=1&b=2, and url
							// page?p=0 gives page?p=0&a=1&b=2; the pair order follows the
							// Hashtable's enumeration.
							if (fieldValues!=null) {
								int counter = 0;
								Enumeration keys = fieldValues.keys();		
								buffer = new StringBuffer(url);
								while (keys.hasMoreElements()) {
									if (counter==0) {
										if (url.indexOf('?')==-1) {
											buffer.append("?");
										} else {
											buffer.append("&");
										}
									} else {
										buffer.append("&");
									}
									counter++;
									String key = keys.nextElement().toString();
									String value = fieldValues.get(key).toString();
									buffer.append(key);
									buffer.append("=");
									// Only values are URL encoded; keys are appended as they are.
									buffer.append(UrlEncoder.encode(value));
								}
								String query = buffer.toString();
								SplashController.getInstance().openUrl(query);
							}
							
						}
					}
				} catch (Throwable e) {
					// Any exception during submit, not only a parse error, is reported through
					// showError.
					SplashController.getInstance().showError(e.getMessage());
				}
			}
		}
	}

}
