package app.conference.render;

/** Renders a stream into a TextureView's surface texture. */
public class TextureEglRenderer extends BaseEglRenderer {
    public TextureEglRenderer(String name) {
        super(name);
    }
}
