package fill;

/**
 * The fill tool's settings: how far a colour may differ from the tapped one and still be filled
 * (0..1 of a channel's range), and the opacity the fill colour is laid with.
 */
public final class FillSettings {
    public float tolerance = 0.1f;
    public float opacity = 1f;
}
