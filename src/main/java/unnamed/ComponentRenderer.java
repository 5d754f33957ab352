/*
 * Paints and measures labels, check-box style labels, buttons, single-line and multi-line text
 * fields and list boxes on a Painter. Label painting flows through paintLabel, which draws the
 * background, places an optional icon and the text by alignment and text position (both mirrored
 * for right-to-left), then hands the text to drawText for scroll offsets or ellipsis truncation.
 * Sizing flows through computeSize for labels, measureText for text fields and
 * getListPreferredSize for lists, and each adds the style's insets. getPreferredSizeWithPadding
 * and paintIcon both reserve one font height for the check box. Text field painting and paintCaret
 * share getDisplayText and getCaretX, so the caret and the drawn text use the same masking and
 * caret measurements.
 */
package unnamed;

public final class ComponentRenderer extends AbstractRenderer {
  private Picture[] icons = null;
  private boolean attachRenderer = true;

  /**
   * Hooks this renderer into Label components only while attachRenderer is set (it starts true);
   * other component types are ignored.
   */
  public final void accept(Component component) {
    if (this.attachRenderer) {
      if (component instanceof Label) {
        ((Label)component).setRenderer(this);
      }

    }
  }

  /**
   * Paints a label's picture and text with no indent and no leading icon; all layout is done in
   * paintLabel.
   */
  public final void paint(Painter painter, Label target) {
    this.paintLabel(painter, target, target.getPicture(), null, 0);
  }

  /**
   * Paints a check-box style label: paintLabel indents the text by one font height to leave room,
   * then a box sized from the font height is drawn at the leading edge, vertically centered, with
   * a check mark when checked.
   */
  public final void paintIcon(Painter painter, Label target) {
    Style style = target.getStyle();
    int size = style.getFont().getHeight();
    this.paintLabel(painter, target, target.getPicture(), null, size);
    painter.setColor(style.getForeground());
    int background = style.getBackground();
    // Box dimensions scale a 16-unit design to the font height; with a 20-pixel font, 12/16*20
    // gives a 15-pixel box.
    int boxWidth = scale(12.0F, 16.0F, size);
    int x = target.getX();
    // In right-to-left layout the box sits against the right edge, inside the inset, so x moves to
    // the far end minus the box width.
    if (target.isRightToLeft()) {
      x = x + target.getWidth() - style.getInset(true, 1) - boxWidth;
    } else {
      x += style.getInset(target.isRightToLeft(), 1);
    }

    // Centers between the top and bottom insets, then moves up half the font height so the box's
    // 16-unit frame is centered.
    int y = target.getY() + style.getInset(false, 0) + (target.getHeight() - style.getInset(false, 0) - style.getInset(false, 2)) / 2 - size / 2;
    int left = scale(1.04F, 16.0F, size);
    int top = scale(4.0F, 16.0F, size);
    int boxHeight = scale(12.0F, 16.0F, size);
    // The border color is derived from the background: light backgrounds (every channel above 128)
    // are halved to darken, black gets a fixed dark gray, and all others are doubled and capped at
    // 255 to lighten. Example: 0xC0C0C0 becomes 0x606060, and 0x336699 becomes 0x66CCFF.
    int red = background >> 16 & 255;
    int green = background >> 8 & 255;
    int blue = background & 255;
    int border;
    if (red > 128 && green > 128 && blue > 128) {
      red = Math.max(red >> 1, 0);
      green = Math.max(green >> 1, 0);
      blue = Math.max(blue >> 1, 0);
      border = red << 16 & 0xff0000 | green << 8 & 0xff00 | blue & 255;
    } else if (background == 0) {
      border = 0x222222;
    } else {
      red = Math.min(red << 1, 255);
      green = Math.min(green << 1, 255);
      blue = Math.min(blue << 1, 255);
      border = red << 16 & 0xff0000 | green << 8 & 0xff00 | blue & 255;
    }

    // Box and check mark are drawn relative to (x, y). The last translate undoes the translation so
    // later painting is not shifted.
    painter.translate(x, y);
    // The gradient fills inside the outline, one pixel in from the left and top edges, so the
    // outline drawn next stays visible.
    painter.fillLinearGradient(background, border, left + 1, top + 1, boxWidth - 2, boxHeight - 1, false);
    painter.drawRoundRect(left, top, boxWidth, boxHeight);
    // The mark is drawn twice: first one pixel lower in a near-black shade as a shadow, then on
    // top in the color saved just before, which is the foreground set earlier.
    if (target.isChecked()) {
      int color = painter.getColor();
      painter.setColor(0x111111);
      painter.translate(0, 1);
      drawCheckMark(painter, size, size);
      painter.setColor(color);
      painter.translate(0, -1);
      drawCheckMark(painter, size, size);
    }

    painter.translate(-x, -y);
  }

  /**
   * Draws a check mark as two filled triangles that share the corner and inner points: a short
   * stroke from the left and a long stroke up to the top right, with all coordinates given on a
   * 16-unit grid and scaled to width and height.
   */
  private static void drawCheckMark(Painter painter, int width, int height) {
    int startX = scale(2.0450494F, 16.0F, width);
    int startY = scale(9.422772F, 16.0F, height);
    int cornerX = scale(5.8675723F, 16.0F, width);
    int cornerY = scale(13.921746F, 16.0F, height);
    int innerX = scale(5.8675723F, 16.0F, width);
    int innerY = scale(11.0F, 16.0F, height);
    painter.fillTriangle(startX, startY, cornerX, cornerY, innerX, innerY);
    int endX = scale(14.38995F, 16.0F, width);
    int endY = scale(0.0F, 16.0F, height);
    painter.fillTriangle(endX, endY, cornerX, cornerY, innerX, innerY);
  }

  /**
   * Maps a coordinate on a 16-unit grid onto size pixels and rounds it: a fraction above 0.5
   * rounds up, and 0.5 or less rounds down. Example: value 4 with size 10 gives 2.5, returned as
   * 2; value 12 with size 20 gives exactly 15.
   */
  private static int scale(float value, float base, int size) {
    float scaled = value / 16.0F * (float)size;
    int truncated = (int)scaled;
    return scaled - (float)truncated > 0.5F ? truncated + 1 : truncated;
  }

  /**
   * Paints a button from its main icon (getIcon rather than getPicture) through the same layout as
   * paint.
   */
  public final void paintButton(Painter painter, Label button) {
    this.paintLabel(painter, button, button.getIcon(), null, 0);
  }

  /**
   * Sizes the label to fit the largest of its normal, selected and pressed icons, so the preferred
   * size stays the same when the state swaps the icon.
   */
  public final Dimensions getPreferredSize(Label target) {
    Picture[] images = new Picture[]{target.getIcon(), target.getSelectedIcon(), target.getPressedIcon()};
    return computeSize(target, images, null);
  }

  /**
   * Adds room for the check box drawn by paintIcon: width grows by one font height plus the gap,
   * and height is at least the font height.
   */
  public final Dimensions getPreferredSizeWithPadding(Label target) {
    Picture[] images = new Picture[]{target.getIcon(), target.getSelectedIcon(), target.getPressedIcon()};
    Dimensions size = computeSize(target, images, null);
    int fontHeight = target.getStyle().getFont().getHeight();
    size.setHeight(Math.max(fontHeight, size.getHeight()));
    size.setWidth(size.getWidth() + fontHeight + target.getGap());
    return size;
  }

  /**
   * Buttons are sized from their main icon only.
   */
  public final Dimensions getButtonPreferredSize(Label button) {
    Picture[] images = new Picture[]{button.getIcon()};
    return computeSize(button, images, null);
  }

  /**
   * Measures icon and text together: positions 0 and 2 stack them (the wider wins, heights add),
   * and positions 1 and 3 set them side by side (widths add, the taller wins); any other position
   * leaves the text out. Example: a 16x16 icon, text 40 wide, a 12-pixel font, gap 4 and position
   * 3 give width 16+40+4=60 and height 16, before insets.
   */
  private static Dimensions computeSize(Label button, Picture[] images, Picture leadingIcon) {
    int width = 0;
    int height = 0;
    Style style = button.getStyle();
    int gap = button.getGap();

    // Null entries are skipped; width and height become the largest over all given images.
    for(int index = 0; index < images.length; ++index) {
      Picture image = images[index];
      if (image != null) {
        width = Math.max(width, image.getWidth());
        height = Math.max(height, image.getHeight());
      }
    }

    String text = button.getText();
    Image font = style.getFont();
    // A label without a font prints a message and is measured with the default font.
    if (font == null) {
      System.out.println("Missing font for " + button);
      font = Image.getDefault();
    }

    if (text != null && text.length() > 0) {
      switch(button.getTextPosition()) {
      case 0:
      case 2:
        width = Math.max(width, font.stringWidth(text));
        height += font.getHeight();
        break;
      case 1:
      case 3:
        width += font.stringWidth(text);
        height = Math.max(height, font.getHeight());
      }
    }

    if (leadingIcon != null) {
      width += leadingIcon.getWidth() + gap;
      height = Math.max(height, leadingIcon.getHeight());
    }

    // The gap is added only when both the first image and non-empty text are present, since it
    // separates the two.
    if (images[0] != null && text != null && text.length() > 0) {
      switch(button.getTextPosition()) {
      case 0:
      case 2:
        height += gap;
        break;
      case 1:
      case 3:
        width += gap;
      }
    }

    // Insets are added only to a non-zero dimension, so a label with no icon and no text measures
    // 0 by 0.
    if (height != 0) {
      height = height + style.getInset(false, 0) + style.getInset(false, 2);
    }

    if (width != 0) {
      width = width + style.getInset(button.isRightToLeft(), 3) + style.getInset(button.isRightToLeft(), 1);
    }

    return new Dimensions(width, height);
  }

  /**
   * Paints a multi-line text field line by line, skipping lines outside the clip and stopping at
   * the first hidden line after the visible block.
   */
  public final void paintLines(Painter painter, TextField field) {
    this.paintBackground(painter, field);
    int painterWidth = painter.getWidth();
    int painterHeight = painter.getHeight();
    int clipX = painter.getClipX();
    int clipY = painter.getClipY();
    int lineCount = field.getLineCount();
    Image font = field.getStyle().getFont();
    int lineHeight = font.getHeight();
    int alignment = field.getAlignment();
    int leftInset = field.getStyle().getInset(field.isRightToLeft(), 1);
    int rightInset = field.getStyle().getInset(field.isRightToLeft(), 3);
    int topInset = field.getStyle().getInset(false, 0);
    boolean painted = false;

    for(int line = 0; line < lineCount; ++line) {
      int x = field.getX() + leftInset;
      int y = field.getY() + topInset + (field.getLineSpacing() + lineHeight) * line;
      boolean visible = TileRequest.intersects(x, y, field.getWidth(), lineHeight, painterWidth, painterHeight, clipX, clipY);
      if (visible) {
        painted = true;
        String text = field.getLine(line);
        String shown = "";
        // The PASSWORD flag shows every character as "*", so the masked line keeps the length of the
        // text.
        if ((field.getFlags() & javax.microedition.lcdui.TextField.PASSWORD) != 0) {
          for(int i = 0; i < text.length(); ++i) {
            shown = shown + "*";
          }
        } else {
          shown = text;
        }

        // Alignment 3 aligns each line to the right inset and 4 centers it between the insets; any
        // other value keeps the left inset.
        switch(alignment) {
        case 3:
          x = field.getX() + field.getWidth() - rightInset - font.stringWidth(shown);
          break;
        case 4:
          x += (field.getWidth() - leftInset - rightInset - font.stringWidth(shown)) / 2;
        }

        painter.drawString(shown, x, y);
      } else if (painted) {
        // lines are laid out top to bottom, so nothing after the visible block can be visible
        break;
      }
    }

  }

  /**
   * Estimates the list size from at most five sampled rows plus the first row rendered as
   * selected, and assumes every other row has the sampled height.
   */
  public final Dimensions getListPreferredSize(ListBox list) {
    int itemWidth = 0;
    int itemHeight = 0;
    SelectableList model = list.getModel();
    int size = model.size();
    int rows = Math.max(size, 0);
    Style itemStyle = null;
    // At most five items are rendered for measuring, which bounds the cost for long models; widths
    // and heights are the largest seen.
    int sampleCount = Math.min(5, rows);
    Object fallback = null;
    if (model.size() > 0) {
      fallback = model.itemAt(0);
    }

    CellRenderer renderer = list.getCellRenderer();

    for(int index = 0; index < sampleCount; ++index) {
      Component item = renderer.getRendererComponent(index < model.size() ? model.itemAt(index) : fallback, index, false);
      itemStyle = item.getStyle();
      itemHeight = Math.max(itemHeight, item.getPreferredHeight());
      itemWidth = Math.max(itemWidth, item.getPreferredWidth());
    }

    Style selectedStyle = itemStyle;
    int selectedHeight = itemHeight;
    int selectedWidth = itemWidth;
    // The selected rendering may be larger than a normal row, so the first row takes the larger of
    // the two sizes.
    if (model.size() > 0) {
      Component selected = renderer.getRendererComponent(model.itemAt(0), 0, true);
      selectedHeight = Math.max(itemHeight, selected.getPreferredHeight());
      selectedWidth = Math.max(itemWidth, selected.getPreferredWidth());
      selectedStyle = selected.getStyle();
    }

    // Border widths are added only when at least one row was rendered, since itemStyle stays null
    // for an empty model.
    if (itemStyle != null) {
      selectedWidth += selectedStyle.getBorderWidth(false, 1) + selectedStyle.getBorderWidth(false, 3);
      selectedHeight += selectedStyle.getBorderWidth(false, 0) + selectedStyle.getBorderWidth(false, 2);
      itemWidth += itemStyle.getBorderWidth(false, 1) + itemStyle.getBorderWidth(false, 3);
      itemHeight += itemStyle.getBorderWidth(false, 0) + itemStyle.getBorderWidth(false, 2);
    }

    Style style = list.getStyle();
    int verticalInsets = style.getInset(false, 0) + style.getInset(false, 2);
    int horizontalInsets = style.getInset(false, 3) + style.getInset(false, 1);
    // An empty list measures only its insets.
    if (rows == 0) {
      return new Dimensions(horizontalInsets, verticalInsets);
    } else {
      // One row uses the selected height and each other row the normal height plus row spacing.
      // Example: 3 rows, row height 20, selected height 24 and spacing 2 give 24 + 22*2 = 68
      // before insets.
      return new Dimensions(selectedWidth + horizontalInsets, selectedHeight + (itemHeight + list.getRowSpacing()) * (rows - 1) + verticalInsets);
    }
  }

  /**
   * Width comes from the actual text for content type 1, otherwise from the column count in mask
   * characters, and is never narrower than the columns filled with the mask character. Height
   * covers either the maximum or the current number of lines.
   */
  public final Dimensions measureText(TextField field, boolean useMaxLines) {
    Image font = field.getStyle().getFont();
    int width;
    if (field.getContentType() == 1) {
      width = font.stringWidth(field.getText());
    } else {
      width = font.charWidth(TextField.getMaskChar()) * field.getColumns();
    }

    int lines;
    if (useMaxLines) {
      lines = field.getMaxLines();
    } else {
      lines = field.getLineCount();
    }

    int spacedHeight = (font.getHeight() + field.getLineSpacing()) * lines;
    int columns = field.getColumns();
    String sample = "";

    for(int i = 0; i < columns; ++i) {
      sample = sample + TextField.getMaskChar();
    }

    if (columns > 0) {
      width = Math.max(width, font.stringWidth(sample));
    }

    // The larger of the spaced height and the bare line heights is used, so a negative spacing
    // cannot shrink the field below its lines. Example: font 10, spacing 2 and 3 lines give 36.
    int height = Math.max(spacedHeight, lines * font.getHeight());
    return new Dimensions(width + field.getStyle().getInset(false, 3) + field.getStyle().getInset(false, 1), height + field.getStyle().getInset(false, 0) + field.getStyle().getInset(false, 2));
  }

  /**
   * The preferred size reserves the field's maximum number of lines, not just those in use.
   */
  public final Dimensions getTextPreferredSize(TextField field) {
    return this.measureText(field, true);
  }

  /**
   * Lays out one label: draws the background and any leading icon, moves the start point by
   * alignment and text position, works out how much width the text may use, then draws icon and
   * text in the order the text position gives. indent shifts content away from the leading edge,
   * and is replaced by the leading icon's width plus gap when one is given.
   */
  private void paintLabel(Painter painter, Label button, Picture icon, Picture leadingIcon, int indent) {
    this.paintBackground(painter, button);
    int gap = button.getGap();
    String text = button.getText();
    Style style = button.getStyle();
    int leftInset = style.getInset(button.isRightToLeft(), 1);
    int rightInset = style.getInset(button.isRightToLeft(), 3);
    Image font = style.getFont();
    int textHeight = 0;
    // A null text is treated as empty, and empty text takes no height, so an icon-only label is
    // centered on the icon alone.
    if (text == null) {
      text = "";
    }

    if (text.length() > 0) {
      textHeight = font.getHeight();
    }

    if (leadingIcon != null) {
      int leadingWidth = leadingIcon.getWidth();
      int leadingY = button.getY() + button.getStyle().getInset(false, 0) + (button.getHeight() - button.getStyle().getInset(false, 0) - button.getStyle().getInset(false, 2)) / 2 - leadingWidth / 2;
      indent = leadingWidth + gap;
      int leadingX = button.getX();
      if (button.isRightToLeft()) {
        leadingX = leadingX + button.getWidth() - style.getInset(button.isRightToLeft(), 1) - leadingIcon.getWidth();
      } else {
        leadingX += style.getInset(button.isRightToLeft(), 1);
      }

      painter.paintTo(leadingIcon, leadingX, leadingY);
    }

    int x = button.getX() + button.getStyle().getInset(button.isRightToLeft(), 1) + indent;
    int y = button.getY() + button.getStyle().getInset(false, 0);
    // Both values are mirrored for right-to-left, so left and right alignment swap and
    // text-then-icon (1) becomes icon-then-text (3).
    int horizontal = mirrorAlignment(button, button.getAlignment());
    int position = mirrorAlignment(button, button.getTextPosition());
    // Alignment 1 only centers vertically: stacked positions (0, 2) center the icon, gap and text
    // heights combined, and side-by-side positions (1, 3) center the taller of the two.
    if (horizontal == 1) {
      switch(position) {
      case 0:
      case 2:
        y += (button.getHeight() - (button.getStyle().getInset(false, 0) + button.getStyle().getInset(false, 2) + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
        break;
      case 1:
      case 3:
        y += (button.getHeight() - (button.getStyle().getInset(false, 0) + button.getStyle().getInset(false, 2) + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
      }
    } else if (horizontal == 4) {
      switch(position) {
      case 0:
      case 2:
        x += (button.getWidth() - (indent + leftInset + rightInset + Math.max(icon != null ? icon.getWidth() + button.getGap() : 0, font.stringWidth(text)))) / 2;
        x = Math.max(x, button.getX() + leftInset + indent);
        y += (button.getHeight() - (style.getInset(false, 0) + style.getInset(false, 2) + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
        break;
      case 1:
      case 3:
        x += (button.getWidth() - (indent + leftInset + rightInset + (icon != null ? icon.getWidth() + button.getGap() : 0) + font.stringWidth(text))) / 2;
        x = Math.max(x, button.getX() + leftInset + indent);
        y += (button.getHeight() - (style.getInset(false, 0) + style.getInset(false, 2) + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
      }
    } else if (horizontal == 3) {
      switch(position) {
      case 0:
      case 2:
        x = button.getX() + button.getWidth() - rightInset - Math.max(icon != null ? icon.getWidth() : 0, font.stringWidth(text));
        x = Math.max(x, button.getX() + leftInset + indent);
        y += (button.getHeight() - (style.getInset(false, 0) + style.getInset(false, 2) + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
        break;
      case 1:
      case 3: {
        int right = button.getX() + button.getWidth() - rightInset - ((icon != null ? icon.getWidth() + gap : 0) + font.stringWidth(text));
        // In right-to-left layout the indent lies on the right, so it is taken off the
        // right-aligned start instead of added to the left bound.
        if (button.isRightToLeft()) {
          x = Math.max(right - indent, button.getX() + leftInset);
        } else {
          x = Math.max(right, button.getX() + leftInset + indent);
        }

        y += (button.getHeight() - (style.getInset(false, 0) + style.getInset(false, 2) + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
      }
      }
    }

    // The text's available width is the inner width, less the icon when it sits beside the text,
    // and less the leading icon's width or the indent.
    int available = button.getWidth() - style.getInset(false, 3) - style.getInset(false, 1);
    if (icon != null && (position == 3 || position == 1)) {
      available -= icon.getWidth();
    }

    if (leadingIcon != null) {
      available -= leadingIcon.getWidth();
    } else {
      available -= indent;
    }

    if (icon == null) {
      this.drawText(painter, button, text, x, y, available);
    } else {
      int textWidth = button.getStyle().getFont().stringWidth(text);
      int iconWidth = icon.getWidth();
      int iconHeight = icon.getHeight();
      // Position 0 puts text above the icon, 1 text left of it, 2 the icon above the text and 3
      // the icon left of it; for stacked positions the narrower of text and icon is centered on
      // the wider.
      switch(position) {
      case 0:
        if (iconWidth > textWidth) {
          this.drawText(painter, button, text, x + (iconWidth - textWidth) / 2, y, available);
          painter.paintTo(icon, x, y + textHeight + gap);
        } else {
          // When the text is wider, the icon is centered under the visible part of the text, which
          // is at most available pixels wide.
          int offset = (Math.min(textWidth, available) - iconWidth) / 2;
          this.drawText(painter, button, text, x, y, available);
          painter.paintTo(icon, x + offset, y + textHeight + gap);
        }
        break;
      case 1:
        if (iconHeight > textHeight) {
          // drawAlignedText returns the drawn text width, so the icon follows the text by exactly
          // the gap.
          painter.paintTo(icon, x + this.drawAlignedText(painter, button, text, x, y, (iconHeight - textHeight) / 2, iconHeight, available, textHeight, indent) + gap, y);
        } else {
          int offset = (textHeight - iconHeight) / 2;
          painter.paintTo(icon, x + this.drawText(painter, button, text, x, y, available) + gap, y + offset);
        }
        break;
      case 2:
        if (iconWidth > textWidth) {
          int offset = (iconWidth - textWidth) / 2;
          painter.paintTo(icon, x, y);
          this.drawText(painter, button, text, x + offset, y + iconHeight + gap, available);
        } else {
          painter.paintTo(icon, x + (Math.min(textWidth, available) - iconWidth) / 2, y);
          this.drawText(painter, button, text, x, y + iconHeight + gap, available);
        }
        break;
      case 3:
        if (iconHeight > textHeight) {
          int offset = (iconHeight - textHeight) / 2;
          painter.paintTo(icon, x, y);
          this.drawAlignedText(painter, button, text, x + iconWidth + gap, y, offset, iconHeight, available, textHeight, indent);
        } else {
          painter.paintTo(icon, x, y + (textHeight - iconHeight) / 2);
          this.drawText(painter, button, text, x + iconWidth + gap, y, available);
        }
      default:
      }
    }

  }

  /**
   * Places text beside a taller icon by the button's text alignment: 0 aligns it to the icon's
   * top, 4 centers it by halving each height separately, and any other value uses the precomputed
   * centerOffset. The two centerings can differ by a pixel from rounding; icon 16 and text 9 give
   * 4 and 3. Returns drawText's width.
   */
  private int drawAlignedText(Painter painter, Label button, String text, int x, int y, int centerOffset, int iconHeight, int available, int textHeight, int indent) {
    switch(button.getTextAlignment()) {
    case 0:
      return this.drawText(painter, button, text, x, y, available);
    case 4:
      return this.drawText(painter, button, text, x, y + iconHeight / 2 - textHeight / 2, available);
    default:
      return this.drawText(painter, button, text, x, y + centerOffset, available);
    }
  }

  /**
   * Draws one line of label text at (x, y) within available pixels and returns the drawn width,
   * capped at available. Clipped labels scroll by their text offset; unclipped text that is too
   * wide is either right-aligned (right-to-left) or cut with an ellipsis when truncation is on.
   */
  private int drawText(Painter painter, Label button, String text, int x, int y, int available) {
    Style style = button.getStyle();
    int painterWidth = painter.getWidth();
    int painterHeight = painter.getHeight();
    int clipX = painter.getClipX();
    int clipY = painter.getClipY();
    painter.fillRect(x, painterHeight, available, clipY);
    // For a clipped label the offset wraps around: once it runs past available on the right it
    // restarts just left of the start so the text enters again, and once the text has fully left
    // on the left it restarts at the right edge.
    if (button.isClipped()) {
      if (button.getTextOffset() > 0) {
        if (button.getTextOffset() > available) {
          button.setTextOffset(x - button.getX() - style.getFont().stringWidth(text));
        }
      } else if (button.getTextOffset() + style.getFont().stringWidth(text) < 0) {
        button.setTextOffset(available);
      }
    }

    int textX = x;
    String shown = text;
    Image font = button.getStyle().getFont();
    int fullWidth;
    // fullWidth is only assigned when the first part holds; text that fits, or an available width
    // of zero or less, leaves position and text unchanged.
    if ((!button.isClipped() || button.isRightToLeft()) && (fullWidth = font.stringWidth(shown)) > available && available > 0) {
      if (button.isRightToLeft()) {
        if (!button.isClipped() && button.isTruncated()) {
          String ellipsis = "...";
          int ellipsisWidth = font.stringWidth(ellipsis);
          painter.drawString(ellipsis, button.getTextOffset() + textX, y);
          painter.fillRect(ellipsisWidth + button.getTextOffset() + textX, y, available - ellipsisWidth, font.getHeight());
        }

        // Moves the text left so its end lines up with the right end of the available width.
        // Example: text 100 wide with available 60 starts 40 pixels before x.
        textX = textX - fullWidth + available;
      } else if (button.isTruncated()) {
        String ellipsis = "...";
        int count = 1;
        int ellipsisWidth = font.stringWidth(ellipsis);

        // find how many leading characters still fit in front of the ellipsis
        while(true) {
          // The loop always ends, because the whole text is wider than available, so the width
          // test fails once count reaches the text's length.
          int room = available - ellipsisWidth;
          // The loop continues while the prefix of count characters is narrower than the room
          // left beside "...", and the text is cut to count-1 characters. Example: available 60,
          // "..." 12 wide, room 48.
          if (!(font.stringWidth(shown, 0, Math.min(shown.length(), count)) < room)) {
            break;
          }

          ++count;
        }

        // With 8-pixel characters in the example above, prefixes of up to 5 characters (40) fit,
        // the 6-character prefix (48) stops the loop at count 6, and 5 characters plus the
        // ellipsis are kept.
        shown = shown.substring(0, count - 1) + ellipsis;
      }
    }

    painter.drawString(shown, button.getTextOffset() + textX, y);
    int drawnWidth = Math.min(font.stringWidth(shown), available);
    painter.drawRect(painterWidth, painterHeight, clipX, clipY);
    return drawnWidth;
  }

  /**
   * Returns what a field shows on its caret line: the whole text for single-line fields, otherwise
   * the caret line plus the newline or space that follows it in the text, masked with '*' for
   * password fields.
   */
  private static String getDisplayText(TextField field) {
    String text = field.getText();
    String line;
    if (field.isSingleLine()) {
      line = text;
    } else {
      line = field.getLine(field.getCaretLine());
      char next;
      // The character checked sits at the caret index plus the line's length; the bounds check
      // keeps charAt inside the text.
      if (field.getCaretIndex() + line.length() < text.length() && ((next = text.charAt(field.getCaretIndex() + line.length())) == '\n' || next == ' ')) {
        line = line + (next == '\n' ? "\n" : " ");
      }
    }

    String shown = "";
    boolean masked = (field.getFlags() & javax.microedition.lcdui.TextField.PASSWORD) != 0;
    if (masked) {
      // With reveal-last, all but the final character are masked, so "abc" shows as "**c"; an
      // empty line stays empty.
      if (field.isRevealLast()) {
        if (line.length() > 0) {
          for(int i = 0; i < line.length() - 1; ++i) {
            shown = shown + "*";
          }

          shown = shown + line.charAt(line.length() - 1);
        }
      } else {
        for(int i = 0; i < line.length(); ++i) {
          shown = shown + "*";
        }
      }
    } else {
      shown = line;
    }

    return shown;
  }

  /**
   * A single-line field draws its display text, scrolled so the caret stays inside; a multi-line
   * field goes to paintLines. A placeholder marker may then be drawn at the bottom.
   */
  public final void paintTextField(Painter painter, TextField field) {
    this.paintBackground(painter, field);
    String text = getDisplayText(field);
    Style style = field.getStyle();
    int scroll = 0;
    int caretIndex = field.getCaretIndex();
    Image font = field.getStyle().getFont();
    int alignment = field.getAlignment();
    String placeholder = field.getPlaceholder();
    int placeholderWidth = font.stringWidth(placeholder);
    // A hidden placeholder or a compact platform reserves no width for the placeholder, which also
    // turns off the marker below.
    if (field.isPlaceholderHidden() || Platform.getInstance().isCompact()) {
      placeholderWidth = 0;
      placeholder = "";
    }

    if (field.isSingleLine()) {
      int textX;
      if (alignment == 1) {
        if (caretIndex > 0) {
          int caretWidth = font.stringWidth(text.substring(0, Math.min(text.length(), caretIndex)));
          int caretX = field.getX() + style.getInset(field.isRightToLeft(), 1) + caretWidth;
          // When the field has exactly one line break entry, no room is reserved for the
          // placeholder while scrolling.
          if (placeholderWidth > 0 && field.getLineBreaks() != null && field.getLineBreaks().length == 1) {
            placeholderWidth = 0;
          }

          // Scrolling applies only to scrollable fields wider than two font heights whose caret
          // has reached the right side. Scroll then steps down one pixel at a time until it plus
          // the caret width is under the width less the placeholder and twice the inset. Example:
          // width 100, inset 4 and caret width 120 give a limit of 92, and scroll ends at -29.
          if (field.isScrollable() && field.getWidth() > font.getHeight() << 1 && caretX >= field.getWidth() - placeholderWidth - style.getInset(field.isRightToLeft(), 1)) {
            // scroll left until the caret fits
            for(; scroll + caretWidth >= field.getWidth() - placeholderWidth - (style.getInset(field.isRightToLeft(), 1) << 1); --scroll) {
              ;
            }
          }
        }

        textX = field.getX() + scroll + style.getInset(field.isRightToLeft(), 1);
      } else {
        // Any other alignment right-aligns the text, then shifts it so the caret stays between the
        // leading inset plus placeholder and the right inset.
        int shift = 0;
        int caretX = this.getCaretX(field);
        int minX = field.getX() + style.getInset(false, 1) + placeholderWidth;
        int maxX = field.getX() + field.getWidth() - style.getInset(false, 3);
        if (caretX < minX) {
          shift = minX - caretX;
        } else if (caretX > maxX) {
          shift = maxX - caretX;
        }

        textX = field.getX() + field.getWidth() - style.getInset(false, 3) - font.stringWidth(text) + shift;
      }

      painter.drawString(text, textX, field.getY() + style.getInset(false, 0));
    } else {
      this.paintLines(painter, field);
    }

    // The marker needs a visible placeholder, more than one line break, the marker flag and a
    // field more than twice as wide as the placeholder.
    if (placeholderWidth > 0 && field.getLineBreaks() != null && field.getLineBreaks().length > 1 && field.hasMarker() && field.getWidth() / 2 > placeholderWidth) {
      int markerX = field.getX() + style.getInset(field.isRightToLeft(), 1);
      // Marker position 1 in left-to-right, or 3 in right-to-left, moves the marker to the
      // trailing side.
      if (!field.isRightToLeft() && field.getMarkerPosition() == 1 || field.isRightToLeft() && field.getMarkerPosition() == 3) {
        markerX = markerX + field.getWidth() - placeholderWidth - style.getInset(false, 3) - style.getInset(false, 1);
      }

      painter.setColor(style.getForeground());
      int markerY = field.getY() + field.getScrollOffset() + field.getHeight() - style.getInset(false, 2) - font.getHeight();
      // The placeholder is drawn in the background color over a translucent block of the
      // foreground color, which inverts the field's colors.
      painter.fillAlphaRect(markerX, markerY, placeholderWidth, font.getHeight(), (byte)-116);
      painter.setColor(style.getBackground());
      painter.drawString(placeholder, markerX, markerY);
    }

  }

  /**
   * Finds the caret's x from the display text. For alignment 3 the text is right-aligned: without
   * text-wrap support the caret sits at the text's left end, and with it the caret follows the
   * prefix up to the word break before the caret column. Other alignments measure the prefix up to
   * the caret column from the leading inset and may scroll it.
   */
  private int getCaretX(TextField textField) {
    Style style = textField.getStyle();
    Image font = style.getFont();
    String displayText = getDisplayText(textField);
    int placeholderWidth = font.stringWidth(textField.getPlaceholder());
    if (textField.isPlaceholderHidden() || Platform.getInstance().isCompact()) {
      placeholderWidth = 0;
    }

    int caretContentWidth = 0;
    int caretPosition = textField.getCaretColumn();
    int xOffset = 0;
    int caretX;
    if (textField.getAlignment() == 3) {
      if (Platform.getInstance().supportsTextWrap()) {
        int breakIndex;
        // A break index of -1 means no break was found, so the whole text counts and the caret
        // sits at the text's right end.
        if ((breakIndex = Platform.getInstance().findWordBreak(displayText, caretPosition - 1)) == -1) {
          caretContentWidth = font.stringWidth(displayText);
        } else {
          char breakChar = (displayText = Platform.getInstance().formatText(displayText)).charAt(breakIndex);
          // A break character that is neither a word separator nor a space is counted in the
          // measured prefix; a separator or space is left out.
          if (!Platform.getInstance().isWordSeparator(breakChar) && breakChar != ' ') {
            ++breakIndex;
          }

          caretContentWidth = font.stringWidth(displayText.substring(0, breakIndex));
        }
      }

      caretX = textField.getX() + textField.getWidth() - style.getInset(textField.isRightToLeft(), 1) - font.stringWidth(displayText) + caretContentWidth;
      xOffset = 0;
    } else {
      if (caretPosition > 0) {
        caretContentWidth = font.stringWidth(displayText.substring(0, Math.min(displayText.length(), caretPosition)));
      }

      caretX = textField.getX() + style.getInset(textField.isRightToLeft(), 1) + caretContentWidth;
      // The caret scrolls only in single-line fields wider than two font heights whose caret has
      // reached the right side; the resulting xOffset is zero or negative.
      if (textField.isSingleLine() && textField.getWidth() > font.getHeight() << 1 && caretX >= textField.getWidth() - placeholderWidth - style.getInset(textField.isRightToLeft(), 1)) {
        // scroll left until the caret fits
        for(; xOffset + caretContentWidth >= textField.getWidth() - placeholderWidth - style.getInset(false, 1) - style.getInset(false, 3); --xOffset) {
          ;
        }
      }
    }

    return caretX + xOffset;
  }

  /**
   * Draws the caret as a vertical line one font height tall on the caret line, in the foreground
   * color, then restores the painter's color.
   */
  public final void paintCaret(Painter painter, TextField field) {
    Style style = field.getStyle();
    Image font = style.getFont();
    int y = field.getY() + style.getInset(false, 0) + field.getCaretLine() * (field.getLineSpacing() + font.getHeight());
    int caretX = this.getCaretX(field);
    int shift = 0;
    // For right-aligned fields the caret is kept at or right of the leading inset plus
    // placeholder, the same bound paintTextField uses when shifting the text.
    if (field.getAlignment() == 3) {
      int placeholderWidth = font.stringWidth(field.getPlaceholder());
      if (field.isPlaceholderHidden() || Platform.getInstance().isCompact()) {
        placeholderWidth = 0;
      }
      int minX = field.getX() + style.getInset(false, 1) + placeholderWidth;
      if (caretX < minX) {
        shift = minX - caretX;
      }
    }

    int color = painter.getColor();
    painter.setColor(style.getForeground());
    painter.drawLine(caretX + shift, y, caretX + shift, y + font.getHeight());
    painter.setColor(color);
  }

  /**
   * Swaps the values 1 and 3 for right-to-left components; all other values, such as 4, pass
   * through.
   */
  private static int mirrorAlignment(Component component, int alignment) {
    if (component.isRightToLeft()) {
      switch(alignment) {
      case 1:
        return 3;
      case 3:
        return 1;
      }
    }

    return alignment;
  }

  /**
   * Only focusable and pressable labels become active, with this renderer's host passed along.
   */
  public final void activate(Component component) {
    if (component instanceof Label) {
      Label button = (Label)component;
      if (button.isFocusable() && button.isPressable()) {
        button.setActive(this.getHost(), true);
      }

    }
  }

  /**
   * Only clipped labels are reset when deactivated; others keep their state.
   */
  public final void deactivate(Component component) {
    if (component instanceof Label) {
      Label button = (Label)component;
      if (button.isClipped()) {
        button.reset();
      }

    }
  }
}
