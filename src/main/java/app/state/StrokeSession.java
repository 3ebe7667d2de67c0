package app.state;

/**
 * The brush preview's replay state, read by BrushMessageHandler kind 0: the sample stroke split
 * into segments, the tool state it is drawn with, and the bitmap the preview image shows.
 */
public final class StrokeSession {
    public Object segments;   // float[][]: x,y pairs of each segment of the sample stroke
    public Object sampler;    // ColorSampler: the tool state (brush and stamp colour)
    public Object renderer;   // StrokeRenderer of the replay in progress
    public Object source;     // BitmapSource under an eraser or smudge stroke
    public Object path;       // stroke.PathSegment: the free-hand path follower
    public Object pool;       // BitmapPool of preview-sized bitmaps
    public Object bitmap;     // Bitmap shown by the preview image
    public Object listener;   // ImageView invalidated when the replay ends
}
