/*
 * Moves one gradient node while it is dragged. The constructor maps the neighbors' positions onto
 * the startPoint to endPoint segment to get the points bounding the drag, and o0 turns each touch
 * into a new position through those bounds' calculator.
 */
package app.drawing.gradient;

import androidx.work.H_2;

import app.drawing.gradientmodel.GradientNode;
import app.math.GeometryUtils;

public final class NodeDragHandler extends H_2 {
    public final GradientNode node;
    public final float[] startPoint;
    public final float[] endPoint;
    public final GradientBounds stops;

    public NodeDragHandler(GradientNode node, float minMargin, float[] startPoint, float[] endPoint, GradientNode previousNode, GradientNode nextNode) {
        this.node = node;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        stops = new GradientBounds(minMargin, new float[]{
                GeometryUtils.lerp(startPoint[0], endPoint[0], previousNode.position),
                GeometryUtils.lerp(startPoint[1], endPoint[1], previousNode.position)}, new float[]{
                GeometryUtils.lerp(startPoint[0], endPoint[0], nextNode.position),
                GeometryUtils.lerp(startPoint[1], endPoint[1], nextNode.position)});
    }

    @Override
    public final void o0(float x, float y) {
        // The full segment ends are passed, so the position stays relative to the whole gradient
        // rather than to the neighbors.
        node.position = ((ProgressCalculator) stops.calculator).computeRatio(x, y, startPoint, endPoint);
    }
}
