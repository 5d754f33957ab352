package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import com.zenrivo.controller.SplashController;

final class CommandDispatcher implements CommandListener, RequestOwner {
	private final FormBuilder screen;
	private final Attributes parser;

	/**
	 * @param screen 
	 * @param parser 
	 */
	CommandDispatcher(FormBuilder screen, Attributes parser) {
		this.screen = screen;
		this.parser = parser;
	}
	
	/**
	 * @see CommandListener#onCommand(Command)
	 */
	public final void onCommand(Command command) {
		// Keys are checked in this order, and only the first key present is acted on.
		if (this.parser.has("plat_req")) {
			if (screen.container!=null && screen.container.isShowing()) { 
				// An open container is closed before leaving the current page.
				screen.container.close();
			}
			try {
				String url = parser.getString("plat_req");
				SplashController.getInstance().openUrl(url);
			} catch (FormParseException e) {
				SplashController.getInstance().showError(e.getMessage());
			}
		} else if (this.parser.has("plat_req_c")) {
			if (screen.container!=null && screen.container.isShowing()) {
				screen.container.close();
			}
			try {
				String url = parser.getString("plat_req_c");
				SplashController.getInstance().openUrl(url);
				// Exits right after opening the URL, which is what sets this apart from plat_req.
				SplashController.getInstance().exitWithAd();
			} catch (FormParseException e) {
				SplashController.getInstance().showError(e.getMessage());
			}
		} else if (this.parser.has("new_page")) {
			if (screen.container!=null && screen.container.isShowing()) {
				screen.container.close();
			}
			try {
				String url = parser.getString("new_page");
				SplashController.getInstance().openPage(url);
			} catch (FormParseException e) {
				SplashController.getInstance().showError(e.getMessage());
			}
			
		} else {
			if (this.parser.has("dispose")) {
				if (screen.container!=null && screen.container.isShowing()) {
					screen.container.close();
				}
			} else if (this.parser.has("exit")) {
				
				if (screen.container!=null && screen.container.isShowing()) {
					screen.container.close();
				}
				SplashController.getInstance().exitWithAd();
			} else if (this.parser.has("minimize")) {
				if (screen.container!=null && screen.container.isShowing()) {
					screen.container.close();
				}
				SplashController.getInstance().minimize();
			} else if (this.parser.has("alert")) {
				try {
					Attributes style;
					Attributes parser = this.parser.getAttributes("alert");
					Attributes temp = parser.getAttributes("dialog");
					// The new container replaces any previous one without closing it.
					screen.container = FormBuilder.buildContainer(screen, temp);
					if (parser.has("timeout")) {
						int value = parser.getInt("timeout");
						screen.container.setTimeout(value);
						// With a timeout the container closes on its own; without one it stays
						// open.
						screen.container.setAutoClose(true);
					} else {
						screen.container.setAutoClose(false);
					}
					if (parser.has("style")) {
						style = parser.getAttributes("style");
						if (style.has("id")) {
							String id = style.getString("id");
							// When an id filter exists, an id not found in it ends the command, so
							// the alert is never shown.
							if (FormBuilder.getIdFilter(screen) != null) {
								if (!FormBuilder.getIdFilter(screen).has(id)) {
									return;
								}
								// The style is replaced by the filtered style for that id.
								style = FormBuilder.getIdFilter(screen).getAttributes(id);
							}
						}
						FormBuilder.applyStyleAttributesTo(screen, screen.container.getStyleTarget(), style);
					}
					// margin="right, left, top, bottom"
					if (parser.has("margin")) {
						int left, top, right, bottom;
						ValueList margin = parser.getList("margin");
						// Only an exact four-value list sets the margins, and that branch does not
						// call show(). Any other size shows the container without margins.
						if (margin.size()==4) {
							right = margin.getInt(0);
							left = margin.getInt(1);
							top = margin.getInt(2);
							bottom = margin.getInt(3);
							// The list order is right, left, top, bottom, but the call takes
							// right, top, bottom, left.
							screen.container.setMargins(right, top, bottom, left, false);
						} else {
							screen.container.show();
						}
					} else {
						screen.container.show();
					}
				} catch (FormParseException e) {
					SplashController.getInstance().showError(e.getMessage());
				}
			} else if (this.parser.has("media")) {
				// media commands are not handled here
			} else if (this.parser.has("back")) {
				if (screen.container!=null && screen.container.isShowing()) {
					screen.container.close();
				}
				FormBuilder.restoreForm(screen);
			} else if (this.parser.has("submit")) {
				if (screen.container!=null && screen.container.isShowing()) {
					screen.container.close();
				}
				try {
					String displayMode = parser.getString("submit");
					Attributes submitData = null;
					// Any mode other than "out" sends the fields through the network with success
					// and failure handlers.
					if ( !displayMode.equals("out") ) {
						submitData = screen.currentForm.getSubmitInfo();
						if (submitData!=null) {
							String url = submitData.getString("submit");
							// GET is used when no method is given.
							String method = "GET";
							if (submitData.has("method")) {
								method = submitData.getString("method");
							}
							Enumeration keys;
							Hashtable headers = null;					
							
							// A "fields" list limits the sent values to those names; otherwise
							// every field of the form is sent.
							if (submitData.has("fields")) {
								ValueList fields = submitData.getList("fields");
								if (fields != null) {
									headers = new Hashtable();
									for (int i = 0; i < fields.size(); i++) {
										String name = fields.getString(i);
										Object field = screen.currentForm.getField(name);
										String text = null;
										if (field instanceof TextField) {
											text = ((TextField) field).getText();
										} else if (field instanceof ListBox) {
											text = ((ListBox) field).getText();
										} else if (field instanceof NumberField) {
											text = "" + ((NumberField) field).getValue();
										}
										// A field that is missing, or of another type, is not sent.
										if (text != null) {
											headers.put(name, text);
										}
									}
								}
							} else {
								keys = screen.currentForm.getFields().keys();
								int size = screen.currentForm.getFields().size();
								if (size > 0) {
									headers = new Hashtable();
									while (keys.hasMoreElements()) {
										String name=keys.nextElement().toString();
										String text = null;
										Object field = screen.currentForm.getField(name);
										if (field instanceof TextField) {
											text = ((TextField) field).getText();
										} else if (field instanceof ListBox) {
											text = ((ListBox) field).getText();
										} else if (field instanceof NumberField) {
											text = "" + ((NumberField) field).getValue();
										}
										if (text != null) {
											headers.put(name, text);
										}
									}
								}
							}
							
							// Nothing is sent when the form has no fields.
							if (headers!=null) {				
								DataToStringHandler success = new DataToStringHandler(this);
								ErrorMessageHandler failure = new ErrorMessageHandler(this);
								NetworkManager.getInstance().request(url, headers, method, success, failure);
							}
						}
					} else {
						// "out": the values are appended to the URL, which is opened outside
						submitData = this.screen.currentForm.getSubmitInfo();
						if (submitData!=null) {
							StringBuffer buffer;
							String url = submitData.getString("submit");
							Hashtable headers = null;					
							
							if (submitData.has("fields")) {
								ValueList fields = submitData.getList("fields");
								if (fields != null) {
									headers = new Hashtable();
									for (int i = 0; i < fields.size(); i++) {
										String name = fields.getString(i);
										Object field = screen.currentForm.getField(name);
										String text = null;
										if (field instanceof TextField) {
											text = ((TextField) field).getText();
										} else if (field instanceof ListBox) {
											text = ((ListBox) field).getText();
										} else if (field instanceof NumberField) {
											text = "" + ((NumberField) field).getValue();
										}
										if (text != null) {
											headers.put(name, text);
										}
									}
								}
							} else {
								Enumeration keys = screen.currentForm.getFields().keys();
								int size = screen.currentForm.getFields().size();
								if (size > 0) {
									headers = new Hashtable();
									while (keys.hasMoreElements()) {
										String name = keys.nextElement().toString();
										String text = null;
										Object field = screen.currentForm.getField(name);
										if (field instanceof TextField) {
											text = ((TextField) field).getText();
										} else if (field instanceof ListBox) {
											text = ((ListBox) field).getText();
										} else if (field instanceof NumberField) {
											text = "" + ((NumberField) field).getValue();
										}
										if (text != null) {
											headers.put(name, text);
										}
									}
								}
							}
							
							if (headers!=null) {
								int counter = 0;
								Enumeration keys = headers.keys();		
								buffer = new StringBuffer(url);
								while (keys.hasMoreElements()) {
									// The first pair uses "?", or "&" when the URL already has a
									// query; every later pair uses "&". For example "a?x=1"
									// becomes "a?x=1&k=v".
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
									// A null text from a field would throw here, which ends in the
									// error handler below.
									String value = headers.get(key).toString();
									buffer.append(key);
									buffer.append("=");
									// Only values are encoded; keys are appended as they are.
									buffer.append(UrlEncoder.encode(value));
								}
								String query = buffer.toString();
								SplashController.getInstance().openUrl(query);
							}
							
						}
					}
				} catch (Throwable e) {
					SplashController.getInstance().showError(e.getMessage());
				}
			}
		}
	}

}
