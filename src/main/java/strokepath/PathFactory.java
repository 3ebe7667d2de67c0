package strokepath;

import stroke.PathSegment;

/**
 * Makes the walk of each stroke: FreehandPathFactory follows the finger; a ruler's factory makes
 * strokes follow its guide.
 */
public interface PathFactory {
    PathSegment segmentFor(float spacing);
}
