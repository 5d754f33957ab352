package unnamed;

/**
 * Draws a Style's picture or raw data into the area given by a TileRequest. Once a delegate is
 * set, it only applies the form and draws nothing.
 */
final class TileLayerRenderer implements Renderable {
    private final Component component;
    private Renderable delegate;
    private Form form;

    public TileLayerRenderer(Component component) {
        this.component = component;
    }

    /**
     * The form argument is not stored, so getForm() returns null until setForm is called.
     */
    public TileLayerRenderer(Component component, Form form, Renderable delegate) {
        this.component = component;
        this.delegate = delegate;
    }

    public final void setForm(Form form) {
        this.form = form;
    }

    public final Form getForm() {
        return form;
    }

    public final void render(Painter g, final TileRequest area) {
        // With a delegate present, the style is never read and nothing is painted here.
        if (this.delegate != null) {
            if (this.form != null) this.form.apply(g);
            return;
        }

        Style style = this.component.getStyle();
        int x = area.getX();
        int y = area.getY();
        int w = area.getSize().getWidth();
        int h = area.getSize().getHeight();
        // An empty or negative area paints nothing.
        if (w <= 0 || h <= 0) return;
        Picture img = style.getPicture();

        if (img == null) { // no picture: draw from the style's own data
            // Modes 6 to 8 draw straight from the pixel data. Any other mode, including higher
            // ones, falls through to the plain tile draw.
            if (style.getFillMode() >= 6) {
                switch (style.getFillMode()) {
                    case 6:
                        g.fillLinearGradient(
                                style.getGradientStart(),
                                style.getGradientEnd(),
                                x,
                                y,
                                w,
                                h,
                                false);
                        return;
                    case 7:
                        g.fillLinearGradient(
                                style.getGradientStart(),
                                style.getGradientEnd(),
                                x,
                                y,
                                w,
                                h,
                                true);
                        return;
                    case 8:
                        g.fillRadialGradient(
                                style.getGradientStart(),
                                style.getGradientEnd(),
                                x,
                                y,
                                w,
                                h,
                                style.getGradientX(),
                                style.getGradientY(),
                                style.getGradientSize());
                        return;
                }
                g.setColor(style.getBackground());
                g.fillAlphaRect(x, y, w, h, style.getTransparency());
                return;
            }
            g.setColor(style.getBackground());
            g.fillAlphaRect(x, y, w, h, style.getTransparency());
            return;
        }

        int imgW = img.getWidth();
        int imgH = img.getHeight();

        switch (style.getFillMode()) {
            case 5: // single image, aligned
                switch (style.getImageAlign()) {
                    // Halves are rounded down before subtracting. A 101-wide area with a 50-wide
                    // image gives an offset of 50 - 25 = 25.
                    case -91: // center
                        g.paintTo(
                                style.getPicture(),
                                x + (w / 2 - imgW / 2),
                                y + (h / 2 - imgH / 2));
                        break;
                    // An image wider than the area gets a negative offset, so it spills past the
                    // left edge.
                    case -95: // top right
                        g.paintTo(
                                style.getPicture(),
                                x + w - imgW,
                                y);
                        break;
                    case -94: // bottom right
                        g.paintTo(
                                style.getPicture(),
                                x + w - imgW,
                                y + (h - imgH));
                        break;
                    case -92: // right
                        g.paintTo(
                                style.getPicture(),
                                x + w - imgW,
                                y + (h / 2 - imgH / 2));
                        break;
                    case -93: // left
                        g.paintTo(
                                style.getPicture(),
                                x,
                                y + (h / 2 - imgH / 2));
                        break;
                }
                break;

            case 1: // single image resized to the area
                // The resized slice replaces the style's picture. Later frames then match the size
                // and skip the resize until the area changes.
                if (imgW != w || imgH != h) {
                    Picture slice = img.scale(w, h);
                    style.setPicture(slice, true);
                }
                g.paintTo(style.getPicture(), x, y);
                break;

            case 2: // tiled in both directions
                // Using <= paints one extra column and row at the far edge. With w=100 and
                // imgW=50, tiles land at 0, 50 and 100. A zero image width would never advance and
                // would loop forever.
                for (int i = 0; i <= w; i += imgW) {
                    for (int j = 0; j <= h; j += imgH)
                        g.paintTo(style.getPicture(), x + i, y + j);
                }
                break;

            case 3: // tiled vertically
                for (int j = 0; j <= h; j += imgH)
                    g.paintTo(style.getPicture(), x, y + j);
                break;

            case 4: // tiled horizontally
                for (int i = 0; i <= w; i += imgW)
                    g.paintTo(style.getPicture(), x + i, y);
                break;

            default:
        }
    }
}
