/*
 * Draws and handles touch for the node handles of a gradient editor. It draws a line from startPos
 * to endPos, one circular handle per GradientNode placed along it by its position, a ring on the
 * selected node, and a plus button halfway between neighbours that are far enough apart. Touches
 * that start on a handle or button go to a TouchTracker. Pressing a node also sets up a drag on
 * the GradientTouchState in dragHandler, and each drag step commits through the presenter and
 * redraws. All model fields are set from outside, and nothing is drawn or handled while nodes is
 * null.
 */
package com.dalnono.sketchbook.drawing.gradient;

import colors.ColorUtils;

import app.drawing.brush.MaskPaint;
import gradienteditor.EndPointDrag;
import app.drawing.gradient.GradientEditorListener;
import app.drawing.gradient.GradientEditorPresenter;
import app.drawing.gradient.GradientTouchListener;
import app.drawing.gradient.GradientTouchState;
import gradienteditor.NodeDrag;

import utils.Toaster;

import gradientmodel.GradientNode;

import geometry.GeometryUtils;

import touch.TouchTracker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalnono.sketchbook.R;

import java.util.ArrayList;

public class GradientNodesView extends View {
    public static final int NO_FLAGS = 0;
    public final MaskPaint linePaint;
    public final MaskPaint selectedPaint;
    public final Bitmap nodeBitmap;
    public final Paint nodePaint;
    public final MaskPaint addButtonPaint;
    public final TouchTracker touchHelper;
    public final float nodeRadius;
    public final float haloWidth;
    public final float selectedRadius;
    public final float addButtonRadius;
    public float[] startPos;
    public float[] endPos;
    public GradientNode selectedNode;
    public GradientTouchState dragHandler;
    public boolean touchedOutside;
    /**
     * Elements are GradientNode; neighbours in list order are paired for add buttons, and dragging
     * the first or last moves a line end point. Once this is set, startPos, endPos and
     * selectedNode must be set too, and the list must hold at least one node.
     */
    public ArrayList nodes;
    public GradientNode pressedNode;
    public boolean noNodeTouched;
    public GradientEditorListener listener;

    public GradientNodesView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        linePaint = new MaskPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.rgb(100, 100, 100));

        selectedPaint = new MaskPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(Color.rgb(64, 64, 64));

        nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        addButtonPaint = new MaskPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        addButtonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        addButtonPaint.setStrokeCap(Paint.Cap.ROUND);

        touchHelper = new TouchTracker(new GradientTouchListener(this, 0));

        // All radii and widths are multiples of dp_01; with dp_01 at 2 px the node radius is 26
        // px, the selected ring 38 px and the halo 4 px.
        float density = context.getResources().getDimension(R.dimen.dp_01);
        nodeRadius = 13 * density;
        haloWidth = 2 * density;
        selectedRadius = 19 * density;
        addButtonRadius = 11 * density;

        // The cast applies before the doubling: a radius of 34.125 px rounds up to 35 and gives a
        // 70 px square, so the bitmap is even-sized and at least as wide as the node.
        int nodeSize = (int) Math.ceil(nodeRadius) * 2;
        Resources resources = context.getResources();
        Bitmap bitmap = Bitmap.createBitmap(nodeSize, nodeSize, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        path.addCircle(nodeSize / 2, nodeSize / 2, nodeSize / 2, Path.Direction.CW);
        // The background is clipped to a circle filling the bitmap, so only a round patch is
        // stored and drawn under each node.
        canvas.clipPath(path);
        Toaster.drawBackground(canvas, resources);
        nodeBitmap = bitmap;

        addButtonPaint.setStrokeWidth(haloWidth);
        selectedPaint.setStrokeWidth(haloWidth);
        linePaint.setStrokeWidth(3 * density);
    }

    public static int contrastColor(int color) {
        // Plain mean of red, green and blue, ignoring alpha: rgb(200, 200, 50) averages 150 and
        // gets black, while pure red averages 85 and gets white.
        int aveBrightness = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
        return aveBrightness > 128 ? Color.BLACK : Color.WHITE;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (nodes != null) {
            canvas.drawLine(startPos[0], startPos[1], endPos[0], endPos[1], linePaint);

            for (Object object : nodes) {
                GradientNode node = (GradientNode) object;
                float x = GeometryUtils.lerp(startPos[0], endPos[0], node.position);
                float y = GeometryUtils.lerp(startPos[1], endPos[1], node.position);
                nodePaint.setColor(contrastColor(node.color));
                // Each node is drawn as a contrast-coloured halo, then the round background, then
                // the node colour on top; a translucent node colour lets the background show
                // through.
                canvas.drawCircle(x, y, haloWidth + nodeRadius, nodePaint);
                canvas.drawBitmap(nodeBitmap, x - nodeRadius, y - nodeRadius, null);
                nodePaint.setColor(node.color);
                canvas.drawCircle(x, y, nodeRadius, nodePaint);
            }

            float selectedNodeX = GeometryUtils.lerp(startPos[0], endPos[0], selectedNode.position);
            float selectedNodeY = GeometryUtils.lerp(startPos[1], endPos[1], selectedNode.position);
            canvas.drawCircle(selectedNodeX, selectedNodeY, selectedRadius, selectedPaint);

            float[][] addButtonsCoordinates = getAddButtonsCoordinates();
            for (int i = 0; i < addButtonsCoordinates.length; i++) {
                if (addButtonsCoordinates[i] == null)
                    continue;

                // Button i sits between nodes i and i + 1, matching the slots built by
                // getAddButtonsCoordinates.
                GradientNode node1 = (GradientNode) nodes.get(i);
                GradientNode node2 = (GradientNode) nodes.get(i + 1);

                // The fill contrasts with the mix of the two neighbours, and the plus sign
                // contrasts with that fill, so the sign is always black on white or white on
                // black.
                int buttonColor = contrastColor(ColorUtils.mix(node1.color, node2.color));
                int contrastColor = contrastColor(buttonColor);

                float[] coords = addButtonsCoordinates[i];
                float x = coords[0];
                float y = coords[1];

                addButtonPaint.setColor(buttonColor);
                canvas.drawCircle(x, y, addButtonRadius, addButtonPaint);

                addButtonPaint.setColor(contrastColor);
                float s = addButtonRadius / 2;
                canvas.drawLine(x - s, y, x + s, y, addButtonPaint);
                canvas.drawLine(x, y - s, x, y + s, addButtonPaint);
            }
        }
    }

    private float[][] getGradientNodesCoordinates() {
        float[][] coordinates = new float[nodes.size()][2];

        for (int i = 0; i < coordinates.length; i++) {
            coordinates[i] = new float[]{
                    GeometryUtils.lerp(startPos[0], endPos[0], ((GradientNode) nodes.get(i)).position),
                    GeometryUtils.lerp(startPos[1], endPos[1], ((GradientNode) nodes.get(i)).position)
            };
        }

        return coordinates;
    }

    private float[][] getAddButtonsCoordinates() {
        // One slot per neighbour pair, left null when the pair is too close for a button; with a
        // single node the array is empty.
        float[][] addButtonsCoordinates = new float[nodes.size() - 1][];
        float[][] gradientNodesCoordinates = getGradientNodesCoordinates();
        for (int i = 0; i < addButtonsCoordinates.length; i++) {
            float from_x = gradientNodesCoordinates[i][0];
            float from_y = gradientNodesCoordinates[i][1];

            float to_x = gradientNodesCoordinates[i + 1][0];
            float to_y = gradientNodesCoordinates[i + 1][1];

            float distance = GeometryUtils.distance(from_x, from_y, to_x, to_y);
            // The gap must be at least 2 × (11 + 19) = 60 times dp_01; with dp_01 at 2 px,
            // neighbours closer than 120 px get no button.
            float suitableDistance = 2 * (addButtonRadius + selectedRadius);

            if (distance >= suitableDistance) {
                float ave_x = GeometryUtils.lerp(from_x, to_x, 0.5F);
                float ave_y = GeometryUtils.lerp(from_y, to_y, 0.5F);
                addButtonsCoordinates[i] = new float[]{ave_x, ave_y};
            }
        }
        return addButtonsCoordinates;
    }

    /**
     * @return the touched node or null if no node is touched
     */
    public final GradientNode getNodeAt(float x, float y) {
        float[][] gradientNodesCoordinates = getGradientNodesCoordinates();
        RectF rectF = new RectF();
        for (int i = 0; i < gradientNodesCoordinates.length; i++) {
            float[] coordinates = gradientNodesCoordinates[i];
            // The hit area is a square of half-side nodeRadius around the centre; where squares
            // overlap, the node earlier in the list wins.
            rectF.left = coordinates[0] - nodeRadius;
            rectF.top = coordinates[1] - nodeRadius;
            rectF.right = coordinates[0] + nodeRadius;
            rectF.bottom = coordinates[1] + nodeRadius;

            if (rectF.contains(x, y)) {
                return (GradientNode) nodes.get(i);
            }
        }
        return null;
    }

    /**
     * @return Integer the add button index or null if no add button is touched
     */
    public final Integer getAddButtonIndexAt(float x, float y) {
        RectF rectF = new RectF();
        float[][] addButtonCoordinates = getAddButtonsCoordinates();
        for (int i = 0; i < addButtonCoordinates.length; i++) {
            if (addButtonCoordinates[i] == null)
                continue;

            float[] coordinates = addButtonCoordinates[i];

            // Button hits also use a square of half-side nodeRadius, which is larger than the
            // drawn addButtonRadius.
            rectF.left = coordinates[0] - nodeRadius;
            rectF.top = coordinates[1] - nodeRadius;
            rectF.right = coordinates[0] + nodeRadius;
            rectF.bottom = coordinates[1] + nodeRadius;

            if (rectF.contains(x, y)) {
                return i;
            }
        }
        return null;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (nodes == null)
            return false;

        final int action = ev.getActionMasked();
        final float x = ev.getX();
        final float y = ev.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided only on ACTION_DOWN and kept for the whole gesture, so a drag that leaves
            // the node still reaches the tracker.
            touchedOutside = getAddButtonIndexAt(x, y) == null && getNodeAt(x, y) == null;
        }

        boolean handled = false;
        if (!touchedOutside) {
            // Every event of a gesture that began on a node or add button is forwarded here.
            touchHelper.onTouch(x, y, action);
            handled = true;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            pressedNode = getNodeAt(x, y);
            noNodeTouched = pressedNode == null;
        }

        if (!noNodeTouched) {
            if (action == MotionEvent.ACTION_DOWN) {
                GradientTouchState state = dragHandler;
                GradientNode node = pressedNode;
                ArrayList stateNodes = state.nodes;
                int index = stateNodes.indexOf(node);
                View widthView = state.widthProvider.view;
                View heightView = state.heightProvider.view;
                // The first and the last node drag an end point of the gradient line
                if (index == 0) {
                    state.drag = new EndPointDrag(widthView.getWidth(), heightView.getHeight(), state.startPoint);
                } else if (index == stateNodes.size() - 1) {
                    state.drag = new EndPointDrag(widthView.getWidth(), heightView.getHeight(), state.endPoint);
                } else {
                    GradientNode previous = (GradientNode) stateNodes.get(index - 1);
                    GradientNode next = (GradientNode) stateNodes.get(index + 1);
                    state.drag = new NodeDrag(node, state.minGap, state.startPoint, state.endPoint, previous, next);
                }
                // The down point becomes the reference for the touch-slop check on later events.
                state.lastX = x;
                state.lastY = y;
            } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                GradientTouchState state = dragHandler;
                // Moves shorter than touchSlop from the last applied point are ignored; once one
                // is long enough, the drag is applied, the reference moves here, and the change is
                // committed and redrawn. With touchSlop at 8 px, a finger 5 px away does nothing
                // and one 10 px away drags.
                if (!(GeometryUtils.distance(state.lastX, state.lastY, x, y) < state.touchSlop)) {
                    state.drag.onDrag(x, y);
                    state.lastX = x;
                    state.lastY = y;
                    GradientEditorPresenter presenter = (GradientEditorPresenter) listener;
                    presenter.commitGradientChange();
                    ((GradientNodesView) presenter.gradientView).invalidate();
                }
            }
            handled = true;
        }

        // Any gesture that began on a node or button counts as handled; a down outside all of them
        // returns false, so Android sends the rest of that gesture elsewhere.
        return handled;
    }


    public void setGradientNodesViewListener(GradientEditorListener listener) {
        this.listener = listener;
    }

    public void setSelectedNode(GradientNode node) {
        selectedNode = node;
        invalidate();
    }
}
