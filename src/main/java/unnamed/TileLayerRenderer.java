package unnamed;

/**
 * Draws a Style's picture or raw data into the area given by a TileRequest. Once a delegate is
 * set, it only applies the filter and draws nothing.
 */
final class TileLayerRenderer implements Renderable {
    private final Component map;
    private Renderable delegate;
    private Form filter;

    public TileLayerRenderer(Component map) {
        this.map = map;
    }

    /**
     * The filter argument is not stored, so getFilter() returns null until setFilter is called.
     */
    public TileLayerRenderer(Component map, Form filter, Renderable prev) {
        this.map = map;
        this.delegate = prev;
    }

    public final void setFilter(Form f) {
        this.filter = f;
    }

    public final Form getFilter() {
        return filter;
    }

    public final void render(Painter g, final TileRequest ctx) {
        // With a delegate present, the map is never read and nothing is painted here.
        if (this.delegate != null) {
            if (this.filter != null) this.filter.apply(g);
            return;
        }

        Style map = this.map.getStyle();
        int x = ctx.getX();
        int y = ctx.getY();
        int w = ctx.getSize().getWidth();
        int h = ctx.getSize().getHeight();
        // An empty or negative area paints nothing.
        if (w <= 0 || h <= 0) return;
        Picture img = map.getPicture();

        if (img == null) { // no picture: draw from the map's own data
            // Modes 6 to 8 draw straight from the pixel data. Any other mode, including higher
            // ones, falls through to the plain tile draw.
            if (map.getMode() >= 6) {
                switch (map.getMode()) {
                    case 6:
                        g.drawPixels(
                                map.getData(),
                                map.getPixels(),
                                x,
                                y,
                                w,
                                h,
                                false);
                        return;
                    case 7:
                        g.drawPixels(
                                map.getData(),
                                map.getPixels(),
                                x,
                                y,
                                w,
                                h,
                                true);
                        return;
                    case 8:
                        g.drawTransformed(
                                map.getData(),
                                map.getPixels(),
                                x,
                                y,
                                w,
                                h,
                                map.isFlipX(),
                                map.isFlipY(),
                                map.isRotated());
                        return;
                }
                g.setColor(map.getBackground());
                g.fillAlphaRect(x, y, w, h, map.getTransparency());
                return;
            }
            g.setColor(map.getBackground());
            g.fillAlphaRect(x, y, w, h, map.getTransparency());
            return;
        }

        int imgW = img.getWidth();
        int imgH = img.getHeight();

        switch (map.getMode()) {
            case 5: // single image, aligned
                switch (map.getAlignment()) {
                    // Halves are rounded down before subtracting. A 101-wide area with a 50-wide
                    // image gives an offset of 50 - 25 = 25.
                    case -91: // center
                        g.paintTo(
                                map.getPicture(),
                                x + (w / 2 - imgW / 2),
                                y + (h / 2 - imgH / 2));
                        break;
                    // An image wider than the area gets a negative offset, so it spills past the
                    // left edge.
                    case -95: // top right
                        g.paintTo(
                                map.getPicture(),
                                x + w - imgW,
                                y);
                        break;
                    case -94: // bottom right
                        g.paintTo(
                                map.getPicture(),
                                x + w - imgW,
                                y + (h - imgH));
                        break;
                    case -92: // right
                        g.paintTo(
                                map.getPicture(),
                                x + w - imgW,
                                y + (h / 2 - imgH / 2));
                        break;
                    case -93: // left
                        g.paintTo(
                                map.getPicture(),
                                x,
                                y + (h / 2 - imgH / 2));
                        break;
                }
                break;

            case 1: // single image resized to the area
                // The resized slice replaces the map's picture. Later frames then match the size
                // and skip the resize until the area changes.
                if (imgW != w || imgH != h) {
                    Picture slice = img.getSlice(w, h);
                    map.setPicture(slice, true);
                }
                g.paintTo(map.getPicture(), x, y);
                break;

            case 2: // tiled in both directions
                // Using <= paints one extra column and row at the far edge. With w=100 and
                // imgW=50, tiles land at 0, 50 and 100. A zero image width would never advance and
                // would loop forever.
                for (int i = 0; i <= w; i += imgW) {
                    for (int j = 0; j <= h; j += imgH)
                        g.paintTo(map.getPicture(), x + i, y + j);
                }
                break;

            case 3: // tiled vertically
                for (int j = 0; j <= h; j += imgH)
                    g.paintTo(map.getPicture(), x, y + j);
                break;

            case 4: // tiled horizontally
                for (int i = 0; i <= w; i += imgW)
                    g.paintTo(map.getPicture(), x + i, y);
                break;

            default:
        }
    }
}
