package zenmeto.com.xhbizlib.utils.glide;

/**
 * Rounds the given corners of an image by radius pixels, inset by margin pixels; the work is done
 * by glide-transformations' RoundedCornersTransformation.
 */
public class RoundedCornersTransformation extends jp.wasabeef.glide.transformations.RoundedCornersTransformation {

    /**
     * Which corners are rounded; the names are those of glide-transformations.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        TOP, BOTTOM, LEFT, RIGHT,
        OTHER_TOP_LEFT, OTHER_TOP_RIGHT, OTHER_BOTTOM_LEFT, OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT, DIAGONAL_FROM_TOP_RIGHT;

        jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType toLibrary() {
            return jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.valueOf(name());
        }
    }

    public RoundedCornersTransformation(int radius, int margin) {
        this(radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        super(radius, margin, cornerType.toLibrary());
    }
}
