package app.geometry.fit;

/**
 * How a rectangle is moved to fit another: the shift, the scale and the rotation (degrees).
 */
public class FitResult {

    public float dx;
    public float dy;
    public float scale;
    public float rotate;

    public FitResult(float dx, float dy, float scale, float rotate) {
        this.dx = dx;
        this.dy = dy;
        this.scale = scale;
        this.rotate = rotate;
    }

    @Override
    public String toString() {
        return "FitResult{dx=" + dx + ", dy=" + dy + ", scale=" + scale + ", rotate=" + rotate + '}';
    }
}
