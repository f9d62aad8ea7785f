package vector;

/**
 * One command of vector path data: its letter and its numbers.
 */
public class PathDataNode {
    public char type;
    public float[] params;

    public PathDataNode(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    /**
     * Copies the numbers too, so the copy can be changed without touching the source.
     */
    public PathDataNode(PathDataNode source) {
        this.type = source.type;
        // The array's clone copies every float. A source with null params throws
        // NullPointerException here.
        this.params = source.params.clone();
    }
}
