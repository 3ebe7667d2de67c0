/*
 * Presents a gradient editing panel. The view constructor wires the type buttons, color swatch,
 * remove button, node strip and transformation view to handlers. It gives the nodes view and its
 * NodesController the same start, end and node list objects, so all three share one state.
 * buildGradient turns type, endpoints and nodes into a gradient state. updatePreview maps that
 * state through the viewport for the editor's gradient layer, and close hides the panel and, when
 * applying, commits an undoable step. gradientType starts null and must be set before those run.
 * The other constructor fills the same fields from string lists.
 */
package app.drawing.gradient

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import app.bitmaps.BitmapSource
import app.callbacks.CommandPair
import app.comparators.SelectorComparator
import app.geometry.GeometryUtils
import app.layersteps.LayerStepFactory
import app.mapping.MatrixMapper
import app.render.GradientRenderer
import app.sources.DynamicGradientSource
import app.sources.StaticGradientSource
import app.undo.BitmapAwareStep
import app.version.EditorContext
import app.zoom.ZoomState
import com.moloco.sdk.internal.services.events.c_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.q_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.N0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.w_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.x_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.j_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.a_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.l
import com.dalnono.sketchbook.drawing.DrawingActivity
import com.dalnono.sketchbook.drawing.color_picker.views.ColorView
import com.dalnono.sketchbook.drawing.gradient.GradientNodesView
import com.dalnono.sketchbook.drawing.graphics.BitmapUtils
import com.dalnono.sketchbook.drawing.views.TransformationHandlerView
import drawing.pixelpicker.ColorSampler

class GradientEditorPresenter : GradientEditorListener {

    /**
     * Holds the EditorContext in the view constructor; close and updatePreview cast it to reach
     * the GradientEditor.
     */
    val host: Any?
    var panel: Any?
    val noGradientButton: Any?
    val linearGradientButton: Any?
    val radialGradientButton: Any?
    val removeNodeButton: Any?
    val nodeColorView: Any?
    val nodesView: Any?
    var selectedNode: Any?
    var gradientType: Any? = null
    /**
     * A two-element [x, y] array. The same instance goes to the nodes view and NodesController, so
     * buildGradient reads whatever it holds at call time.
     */
    val startPos: Any?
    val nodes: ArrayList<*>
    /**
     * Same shape and sharing as startPos; a radial gradient uses only its distance from startPos.
     */
    val endPos: Any?
    var highlightColor: Int = 0
    /**
     * Color returned for the no-gradient type; the view constructor starts it at black.
     */
    var solidColor: Int = 0

    constructor(
        customUserEventBuilderService: c_2,
        openViewEventMin3s: List<String>,
        openViewEventMin5s: List<String>,
        openViewEventMin7s: List<String>,
        openViewEventMin9s: List<String>,
        openViewEventMax1s: List<String>,
        openViewEventMax3s: List<String>,
        openViewEventMax5s: List<String>,
        openViewEventMax7s: List<String>,
        openViewEventMax9s: List<String>,
        openViewEventAddPercent1s: List<String>,
        openViewEventAddPercent2s: List<String>,
        openViewEventAddPercent3s: List<String>,
        openViewEventAddPercent4s: List<String>,
        openViewEventAddTimes: List<String>,
        openViewEventAddRenders: List<j_2>,
    ) {
        val viewState = q_2()
        val vastTracker = N0_2.a()

        host = customUserEventBuilderService
        panel = openViewEventMin3s
        noGradientButton = openViewEventMax7s
        linearGradientButton = openViewEventMax9s
        radialGradientButton = openViewEventAddPercent1s
        removeNodeButton = openViewEventAddPercent2s
        nodeColorView = openViewEventAddPercent3s
        nodesView = openViewEventAddPercent4s
        selectedNode = openViewEventAddTimes
        gradientType = viewState
        startPos = vastTracker

        // URLs become trackers keyed either by a time offset or by a percentage of progress
        val timeTrackers = ArrayList<a_2>()
        val percentTrackers = ArrayList<l>()
        // Both time lists get offset 0L, while the four percent lists below get 25, 50, 75 and 100
        // in that order.
        timeTrackers.addAll(openViewEventMin5s.map { a_2(it, 0L) })
        timeTrackers.addAll(openViewEventMin7s.map { a_2(it, 0L) })

        percentTrackers.addAll(openViewEventMin9s.map { l(it, 25) })
        percentTrackers.addAll(openViewEventMax1s.map { l(it, 50) })
        percentTrackers.addAll(openViewEventMax3s.map { l(it, 75) })
        percentTrackers.addAll(openViewEventMax5s.map { l(it, 100) })

        // Each render item is routed by the type of its b value: x_2 joins the time list and w_2
        // the percent list, each with it.a and item.a as arguments; any other type is dropped.
        openViewEventAddRenders.forEach {
            when (val item = it.b) {
                is x_2 -> timeTrackers.add(a_2(it.a, item.a))
                is w_2 -> percentTrackers.add(l(it.a, item.a))
                else -> Unit
            }
        }

        // The lists are sorted with comparator selectors 11 and 12 before being stored, so nodes
        // and endPos hold them in sorted order rather than input order.
        timeTrackers.sortWith(SelectorComparator(11))
        nodes = timeTrackers
        percentTrackers.sortWith(SelectorComparator(12))
        endPos = percentTrackers
    }

    constructor(
        context: DrawingActivity,
        container: View,
        editorContext: EditorContext,
        colorSampler: ColorSampler?,
        startPos: FloatArray,
        endPos: FloatArray,
        nodes: ArrayList<GradientNode>,
    ) {
        highlightColor = context.getColor(2131100732)
        this.startPos = startPos
        this.endPos = endPos
        this.nodes = nodes
        solidColor = Color.BLACK
        host = editorContext
        panel = container

        // The three type buttons share one handler with code 0; the controls below each get their
        // own code from 1 to 4.
        val gestureHandler = GestureHandler(this, 0)

        val ivNoGradient = container.findViewById<ImageView>(2131362498)
        noGradientButton = ivNoGradient
        ivNoGradient.setOnClickListener(gestureHandler)

        val ivLinearGradient = container.findViewById<ImageView>(2131362362)
        linearGradientButton = ivLinearGradient
        ivLinearGradient.setOnClickListener(gestureHandler)

        val ivRadialGradient = container.findViewById<ImageView>(2131362586)
        radialGradientButton = ivRadialGradient
        ivRadialGradient.setOnClickListener(gestureHandler)

        container.findViewById<View>(2131362101).setOnClickListener(GestureHandler(this, 1))
        container.findViewById<View>(2131361977).setOnClickListener(GestureHandler(this, 2))

        val colorView = container.findViewById<ColorView>(2131362007)
        nodeColorView = colorView
        colorView.setOnClickListener(GestureHandler(this, 3))

        val ivRemoveNode = container.findViewById<ImageView>(2131362062)
        removeNodeButton = ivRemoveNode
        ivRemoveNode.setOnClickListener(GestureHandler(this, 4))

        val gradientNodesView = container.findViewById<GradientNodesView>(2131362248)
        nodesView = gradientNodesView
        gradientNodesView.startPos = startPos
        gradientNodesView.endPos = endPos
        gradientNodesView.nodes = nodes
        // Touch radius is halo width plus node diameter, so nodeRadius 10 and haloWidth 4 give 4 +
        // 20 = 24.
        val nodeDiameter = gradientNodesView.nodeRadius * 2.0f
        val touchRadius = gradientNodesView.haloWidth + nodeDiameter
        val firstCallback = NodesViewCallback(gradientNodesView, 1)
        val secondCallback = NodesViewCallback(gradientNodesView, 2)
        gradientNodesView.nodesController =
            NodesController(touchRadius, nodes, startPos, endPos, firstCallback, secondCallback)
        gradientNodesView.invalidate()
        gradientNodesView.setGradientNodesViewListener(this)
        // An empty list throws IndexOutOfBoundsException here; otherwise the first node starts
        // selected in both the presenter and the view.
        val firstNode = nodes[0]
        selectedNode = firstNode
        gradientNodesView.setSelectedNode(firstNode)

        val transformationView = container.findViewById<TransformationHandlerView>(2131362115)
        transformationView.setTouchListener(GradientTouchListener(this, 1))
        // Without a color sampler the view gets no gesture handler; otherwise the sampler is
        // wrapped in a CommandPair with code 2.
        if (colorSampler == null) {
            transformationView.mGestureHandler = null
        } else {
            transformationView.mGestureHandler = CommandPair(colorSampler, 2)
        }
    }

    fun buildGradient(): GradientState {
        val type = gradientType as GradientType? ?: throw IllegalStateException()

        if (type == GradientType.noGradient) {
            // No-gradient returns before the endpoint casts, so it needs neither the arrays nor
            // any nodes.
            return NoGradientState(solidColor)
        }

        val start = startPos as FloatArray
        val x0 = start[0]
        val y0 = start[1]

        val end = endPos as FloatArray
        val x1 = end[0]
        val y1 = end[1]

        val allNodes = nodes
        // Positions and colors go into parallel arrays, so index i in both belongs to the same
        // node.
        val nodePositions = FloatArray(allNodes.size)
        val nodeColors = IntArray(allNodes.size)
        for (i in 0 until allNodes.size) {
            val gradientNode = allNodes[i] as GradientNode
            nodePositions[i] = gradientNode.position
            nodeColors[i] = gradientNode.color
        }

        if (gradientType as GradientType? == GradientType.linearGradient) {
            return LinearGradientState(x0, y0, x1, y1, nodePositions, nodeColors)
        }

        // Any type other than the two above reaches this radial branch, centered on the start
        // point with radius equal to the start-to-end distance: start (10, 20) and end (13, 24)
        // give radius 5.
        val radius = GeometryUtils.distance(x0, y0, x1, y1)
        return RadialGradientState(x0, y0, radius, nodePositions, nodeColors)
    }

    fun close(apply: Boolean) {
        val container = panel as View

        // A hidden panel returns at once, so a second close does nothing; the panel is hidden
        // before any further work.
        if (container.visibility != View.VISIBLE) return
        container.visibility = View.GONE

        // With apply false no gradient is built and the edit finishes with null.
        val result = if (apply) buildGradient() else null
        val gradientEditor = (host as EditorContext).editor as GradientEditor

        if (result == null) {
            gradientEditor.finishEdit(null)
            return
        }

        val source1 = gradientEditor.source
        // A dynamic source is rendered at the drawing's width and height and turned into a static
        // source; any other source is cast and used as is, possibly null.
        val source2 = if (source1 is DynamicGradientSource) {
            val drawing = gradientEditor.currentDrawing()
            GradientRenderer.toStaticSource(
                drawing,
                GradientRenderer.render(source1, drawing.width, drawing.height),
                source1.params,
            )
        } else {
            source1 as StaticGradientSource?
        }

        val sourceHolder = gradientEditor.gradientLayer
        val input = sourceHolder.bitmap
        // findBounds on the layer content gives the area to replace; a null area leaves no step,
        // so the edit finishes with null.
        val area = BitmapUtils.findBounds(sourceHolder.content)
        var processing = if (area == null) {
            null
        } else {
            BitmapAwareStep(source2, 11).createReplaceStep(BitmapSource(input), area, area, null)
        }

        if (processing == null) {
            gradientEditor.finishEdit(null)
            return
        }

        // For a dynamic source the bitmap step is detached and replaced by a layer replacement at
        // the dynamic source's index in drawing.layers.
        if (source1 is DynamicGradientSource) {
            processing.detach()
            val drawing = gradientEditor.currentDrawing()
            processing = LayerStepFactory(drawing, 9).createReplaceLayerStep(source2, drawing.layers.indexOf(source1))
        }
        gradientEditor.commitStep(processing)
    }

    fun updatePreview() {
        var r = buildGradient()

        val gradientEditor = (host as EditorContext).editor as GradientEditor
        val viewport = gradientEditor.viewport
        // NoGradientState reaches the layer unchanged; linear and radial points are mapped through
        // the viewport's MatrixMapper, and any other state throws IllegalArgumentException.
        if (r !is NoGradientState) {
            val mapper = viewport.mapper as MatrixMapper
            if (r is LinearGradientState) {
                val p0 = FloatArray(2)
                mapper.mapPoint(r.startX, r.startY, p0)
                val p1 = FloatArray(2)
                mapper.mapPoint(r.endX, r.endY, p1)
                r = LinearGradientState(p0[0], p0[1], p1[0], p1[1], r.nodeOffsets, r.nodeColors)
            } else {
                if (r !is RadialGradientState) {
                    throw IllegalArgumentException()
                }
                // Only the center is mapped; the radius is multiplied by 1 / scale, so scale 2
                // turns radius 50 into 25.
                val scaleRadius = 1.0f / (viewport.zoom as ZoomState).scale
                val p0 = FloatArray(2)
                mapper.mapPoint(r.centerX, r.centerY, p0)
                r = RadialGradientState(p0[0], p0[1], r.radius * scaleRadius, r.nodeOffsets, r.nodeColors)
            }
        }

        val sourceHolder = gradientEditor.gradientLayer
        sourceHolder.gradient = r
        sourceHolder.update()
        gradientEditor.refresh()
    }

    fun updateRemoveButton() {
        // Deletion is allowed only above two nodes: three enable it, while two disable it and dim
        // the icon to alpha 137 of 255.
        val enableDelete = nodes.size > 2

        val removeButton = removeNodeButton as ImageView

        removeButton.isEnabled = enableDelete
        removeButton.imageAlpha = if (enableDelete) 255 else 137
    }

    fun updateColorView() {
        val type = gradientType as GradientType?
        val colorView = nodeColorView as ColorView
        // A null type fails both checks below and throws RuntimeException, as does any type
        // besides the three; linear and radial need selectedNode to be a GradientNode.
        if (type == GradientType.noGradient) {
            colorView.setColor(solidColor)
            return
        }
        if (type != GradientType.linearGradient && type != GradientType.radialGradient) {
            throw RuntimeException()
        }
        colorView.setColor((selectedNode as GradientNode).color)
    }

    fun updateTypeButtons() {
        // All three filters are cleared first, so only the current type ends up tinted.
        val noGradient = noGradientButton as ImageView
        noGradient.colorFilter = null
        val linearGradient = linearGradientButton as ImageView
        linearGradient.colorFilter = null
        val radialGradient = radialGradientButton as ImageView
        radialGradient.colorFilter = null

        // The non-null cast fails while gradientType is null.
        val typeIndex = (gradientType as GradientType).ordinal
        val nodesPanel: View = nodesView as GradientNodesView
        val colorFilter = highlightColor
        // Ordinal 0 hides the node strip while 1 and 2 show it; any other ordinal leaves every
        // button untinted and the strip as it was.
        when (typeIndex) {
            0 -> {
                noGradient.setColorFilter(colorFilter)
                nodesPanel.visibility = View.GONE
            }

            1 -> {
                linearGradient.setColorFilter(colorFilter)
                nodesPanel.visibility = View.VISIBLE
            }

            2 -> {
                radialGradient.setColorFilter(colorFilter)
                nodesPanel.visibility = View.VISIBLE
            }

            else -> {}
        }
    }
}
