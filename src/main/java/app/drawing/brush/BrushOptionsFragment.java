/*
 * Builds and runs the brush options panel of a dialog: a grid of tool buttons and two slider rows
 * whose meaning changes with the selected tool. createView binds the views, then calls
 * updateToolType before updateControls, because updateControls switches on the toolType that
 * updateToolType sets. Each slider change writes to the drawing session's brush config or fill
 * settings, refreshes the toolbar binding and rewrites the matching label. The dialog state is
 * cast to ChoiceDialog and its activity to DrawingActivity throughout, so the fragment needs that
 * host. Premium buttons are grayed and badged from the purchase state, and this is applied again
 * on release.
 */
package app.drawing.brush;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bridge.DrawingSession;
import app.dialog.ViewBinder;
import app.dialogs.ChoiceDialog;
import app.listeners.SeekBarAdapter;
import app.math.Ranges;
import app.preview.SeekBarHolder;
import app.ui.helpers.Logger;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig;
import com.telriro.premiumhelper.PremiumHelper;

import drawing.pixelpicker.ColorSampler;

import fill.FillSettings;

import remoteconfig.fetch.ConfigFetcher;

public final class BrushOptionsFragment extends ViewBinder {

    // Tag of the fill tool button; the other buttons are tagged with their brush index.
    private static final int FILL_TOOL_ID = 1002;

    /**
     * Created in createView and refreshed after every setting change. It stays null until then, so
     * the change handlers must not run before createView finishes.
     */
    public SeekBarHolder toolbarBinding;
    /**
     * Indexed by button slot, not by tag. Slots that get no button stay null, and each loop over
     * the array skips them.
     */
    public ImageView[] presetImages;
    /**
     * Size row: brush size for the brush and smudge tools, fill opacity for the fill tool.
     */
    public View sizePanel;
    public SeekBar sizeSeekBar;
    public View sizeDecreaseButton;
    public View sizeIncreaseButton;
    public TextView sizeTitleView;
    public TextView fillOpacityTitleView;
    /**
     * Opacity row: brush opacity for brushes, flow for smudge, hidden for the fill tool.
     */
    public View opacityPanel;
    public SeekBar opacitySeekBar;
    public View opacityDecreaseButton;
    public View opacityIncreaseButton;
    public TextView opacityTitleView;
    /**
     * Shows the opacity row's percentage, either opacity or flow. fillOpacityTitleView shows the
     * size row's text, either brush size or fill opacity.
     */
    public TextView valueView;
    /**
     * Set by updateToolType and read by the switch in updateControls; null until updateToolType
     * has run.
     */
    public ToolType toolType;

    public BrushOptionsFragment(Object state) {
        super(state);
        // 21 slots: slot 0 holds the fill button and the others hold brush buttons assigned in
        // createView.
        presetImages = new ImageView[21];
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.brush_tool_options_layout, container, false);

        // With no drawing session the view is returned with none of the fields bound, and onShow
        // then dismisses the dialog.
        ColorSampler drawingState = getDrawingState();
        if (drawingState == null)
            return view;

        sizePanel = view.findViewById(R.id.size_panel);
        sizeSeekBar = view.findViewById(R.id.size_seekbar);
        sizeDecreaseButton = view.findViewById(R.id.decrease_slider_value_button);
        sizeIncreaseButton = view.findViewById(R.id.increase_slider_value_button);
        sizeTitleView = view.findViewById(R.id.value_title);
        fillOpacityTitleView = view.findViewById(R.id.value_view);
        opacityPanel = view.findViewById(R.id.flow_panel);
        opacitySeekBar = view.findViewById(R.id.flow_seekbar);
        opacityDecreaseButton = view.findViewById(R.id.decrease_flow_button);
        opacityIncreaseButton = view.findViewById(R.id.increase_flow_button);
        opacityTitleView = view.findViewById(R.id.flow_value_title);
        valueView = view.findViewById(R.id.flow_value_view);

        // updateControls compares these tags with the sampler's currentBrushId to highlight the
        // selected button. The fill button uses FILL_TOOL_ID, so it cannot match any of the brush
        // indices 0 to 19 set here.
        ImageView[] brushes = presetImages;
        brushes[0] = view.findViewById(R.id.fill_tool_button);
        brushes[0].setTag(FILL_TOOL_ID);

        brushes[1] = view.findViewById(R.id.custom_pen_button_1);
        brushes[1].setTag(0);
        brushes[2] = view.findViewById(R.id.custom_pen_button_2);
        brushes[2].setTag(1);

        brushes[4] = view.findViewById(R.id.pencil_tool_button);
        brushes[4].setTag(3);
        brushes[5] = view.findViewById(R.id.special_brush_1_button);
        brushes[5].setTag(4);
        brushes[6] = view.findViewById(R.id.special_brush_2_button);
        brushes[6].setTag(5);
        brushes[7] = view.findViewById(R.id.special_brush_3_button);
        brushes[7].setTag(6);
        brushes[8] = view.findViewById(R.id.airbrush_button);
        brushes[8].setTag(7);
        brushes[9] = view.findViewById(R.id.smudge_tool_button);
        brushes[9].setTag(8);

        brushes[10] = view.findViewById(R.id.art_brush_1);
        brushes[10].setTag(9);
        brushes[11] = view.findViewById(R.id.art_brush_2);
        brushes[11].setTag(10);
        brushes[12] = view.findViewById(R.id.art_brush_3);
        brushes[12].setTag(11);
        brushes[13] = view.findViewById(R.id.art_brush_4);
        brushes[13].setTag(12);
        brushes[14] = view.findViewById(R.id.art_brush_5);
        brushes[14].setTag(13);
        brushes[15] = view.findViewById(R.id.art_brush_6);
        brushes[15].setTag(14);
        brushes[16] = view.findViewById(R.id.art_brush_7);
        brushes[16].setTag(15);
        brushes[17] = view.findViewById(R.id.art_brush_8);
        brushes[17].setTag(16);
        brushes[18] = view.findViewById(R.id.art_brush_9);
        brushes[18].setTag(17);
        brushes[19] = view.findViewById(R.id.art_brush_10);
        brushes[19].setTag(18);
        brushes[20] = view.findViewById(R.id.art_brush_11);
        brushes[20].setTag(19);

        // All buttons share the kind-0 click listener; null slots are skipped so unassigned
        // entries do not throw.
        for (View brush : brushes) {
            if (brush == null)
                continue;

            brush.setOnClickListener(new BrushToolClickListener(this, 0));
        }


        // The binding needs both the color sampler and the session's render context, so it is
        // built only after the null-session check above.
        ImageView toolbarView = view.findViewById(R.id.toolbar_view);
        toolbarBinding = new SeekBarHolder(getDrawingState(), ((DrawingActivity) ((ChoiceDialog) state).getActivity()).drawingSession.renderContext, toolbarView);
        toolbarBinding.refresh();

        // Order matters: updateControls switches on toolType, which updateToolType derives from
        // the current brush id.
        updateToolType();
        updateControls();
        updatePremiumFilters(PremiumHelper.get().hasActivePurchase());

        return view;
    }

    @Override
    public final void onShow() {
        // createView returns early when there is no session, so the dialog is closed rather than
        // shown with unbound controls.
        if (getDrawingState() == null)
            ((ChoiceDialog) state).dismiss();
    }

    @Override
    public final void release() {
        // Applies the gray filter and pro badges again from the purchase state as it is now.
        updatePremiumFilters(PremiumHelper.get().hasActivePurchase());
    }

    /**
     * Reaches the session through the dialog's activity on every call instead of caching it, and
     * returns null when the activity has no session. Only createView and onShow check for null;
     * the other callers dereference the result directly.
     */
    public final ColorSampler getDrawingState(){
        DrawingSession drawingSession = ((DrawingActivity) ((ChoiceDialog) state).getActivity()).drawingSession;
        if (drawingSession == null)
            return null;
        return drawingSession.colorSampler;
    }


    /**
     * Handler for the opacity row while the smudge tool is active. It returns without any change
     * when the sampler has no brush.
     */
    public final void onFlowChanged() {
        ConfigFetcher stampGenerator = (ConfigFetcher) getDrawingState().brush;
        if (stampGenerator == null)
            return;

        // Progress 0..90 maps to 0.1..1.0: progress 40 gives (40 + 10) / 100 = 0.5. The row's max
        // of 90 is set in updateControls.
        float flow = (opacitySeekBar.getProgress() + 10) / 100f;
        ((BrushConfig) stampGenerator.config).flow = flow;
        if (Ranges.isOutOfRange(flow, 0.1f, 1f))
            throw new RuntimeException();
        toolbarBinding.refresh();

        updateFlowLabel();
    }

    /**
     * Handler for the opacity row with the brush tool. It uses the same mapping as onFlowChanged,
     * but checks the range before storing, so an out-of-range value leaves the config unchanged.
     */
    public final void onOpacityChanged() {
        ConfigFetcher stampGenerator = (ConfigFetcher) getDrawingState().brush;
        if (stampGenerator == null)
            return;

        float opacity = (opacitySeekBar.getProgress() + 10) / 100f;
        if (Ranges.isOutOfRange(opacity, 0.1f, 1f))
            throw new RuntimeException();
        ((BrushConfig) stampGenerator.config).opacity = opacity;
        toolbarBinding.refresh();

        updateOpacityLabel();
    }

    /**
     * Handler for the size row with the brush or smudge tool. Progress is zero-based: progress 0
     * gives size 1, and the max set in updateControls (stamp width - 1) gives a size equal to the
     * stamp width.
     */
    public final void onSizeChanged() {
        ConfigFetcher stampGenerator = (ConfigFetcher) getDrawingState().brush;
        ((BrushConfig) stampGenerator.config).size = sizeSeekBar.getProgress() + 1;
        // The stamp is rescaled and its texture and smudge buffers rebuilt only after the new size
        // is stored in the config.
        stampGenerator.scaleStamp();
        stampGenerator.createTexture();
        stampGenerator.createSmudgeBuffers();
        toolbarBinding.refresh();

        updateSizeLabel();
    }

    public final void onFillOpacityChanged() {
        // Fill opacity has no offset. In fill mode the size row's max is 100, so progress 35 gives
        // 0.35 and the range is 0 to 1 inclusive.
        float opacity = sizeSeekBar.getProgress() / 100f;
        FillSettings fillTool = (FillSettings) getDrawingState().fillTool;
        if (Ranges.isOutOfRange(opacity, 0f, 1f))
            throw new IllegalArgumentException();
        fillTool.opacity = opacity;
        toolbarBinding.refresh();

        updateFillOpacityLabel();
    }

    public final void updateFlowLabel() {
        float flow = ((BrushConfig) ((ConfigFetcher) getDrawingState().brush).config).flow;
        // Truncated to a whole percent: a flow of 0.5 shows 50.
        int percentage = (int) (flow * 100);
        String flowText = (((ChoiceDialog) state).getString(R.string.layer_width_percentage, percentage));
        valueView.setText(flowText);
    }

    public final void updateOpacityLabel() {
        float opacity = ((BrushConfig) ((ConfigFetcher) getDrawingState().brush).config).opacity;
        int percentage = (int) (opacity * 100);
        String opacityText = (((ChoiceDialog) state).getString(R.string.layer_width_percentage, percentage));
        valueView.setText(opacityText);
    }

    /**
     * The brush size goes into fillOpacityTitleView, the same text view updateFillOpacityLabel
     * writes, because both belong to the size row.
     */
    public final void updateSizeLabel() {
        int brushSize = ((BrushConfig) ((ConfigFetcher) getDrawingState().brush).config).size;
        String brushSizeStr = (((ChoiceDialog) state).getString(R.string.brush_tool_size, brushSize));
        fillOpacityTitleView.setText(brushSizeStr);
    }

    public final void updateFillOpacityLabel() {
        float opacity = ((FillSettings) getDrawingState().fillTool).opacity;
        int percentage = (int) (opacity * 100);
        String opacityText = (((ChoiceDialog) state).getString(R.string.layer_width_percentage, percentage));
        fillOpacityTitleView.setText(opacityText);
    }

    // Premium brushes are shown in gray with a "pro" badge until the user is premium.
    public final void updatePremiumFilters(boolean isPremium) {
        // One grayscale filter (saturation 0) is built per call and shared by every premium
        // button.
        ColorMatrix grayMatrix = new ColorMatrix();
        grayMatrix.setSaturation(0);
        ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(grayMatrix);

        for (ImageView image : presetImages) {
            if (image == null)
                continue;

            // Only buttons whose parent view is tagged "premium" are touched; other buttons keep
            // whatever filter they already have.
            if (!"premium".equals(((View) image.getParent()).getTag()))
                continue;

            // A null filter removes the grayscale once the user is premium.
            image.setColorFilter(isPremium ? null : grayFilter);

            ViewGroup parent = (ViewGroup) image.getParent();
            ImageView proSymbol = null;
            // Finds the first ImageView sibling tagged "pro" and shows it only to non-premium
            // users. A parent with no such child still gets the filter.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                if (view instanceof ImageView) {
                    if (view.getTag().equals("pro")) {
                        proSymbol = (ImageView) view;
                        break;
                    }
                }
            }

            if (proSymbol != null)
                proSymbol.setVisibility(isPremium ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Fill is chosen from the brush id alone, before the brush config is read. A config whose type
     * is "smudge" selects smudge, and anything else is a plain brush.
     */
    public final void updateToolType() {
        ColorSampler sampler = getDrawingState();
        int currentTool = sampler.currentBrushId;

        if (currentTool == FILL_TOOL_ID) {
            toolType = ToolType.FILL_TOOL;
            return;
        }

        BrushConfig config = (BrushConfig) ((ConfigFetcher) sampler.brush).config;
        if (config.type.equals("smudge")) {
            toolType = ToolType.SMUDGE;
            return;
        }

        toolType = ToolType.BRUSH;
    }

    /**
     * Must run after updateToolType. Besides the button backgrounds, it rebinds both slider rows
     * for the current tool type, so listeners, ranges and titles are set again on every call.
     */
    public final void updateControls() {
        int tool = getDrawingState().currentBrushId;
        for (ImageView image : presetImages) {
            if (image == null)
                continue;

            FrameLayout parent = (FrameLayout) image.getParent();
            // Every non-null button carries an Integer tag from createView, so the cast holds.
            // Only a button whose tag equals currentBrushId gets the selected background.
            if ((int) image.getTag() == tool)
                parent.setBackgroundResource(R.drawable.selected_brush_item_background);
            else
                parent.setBackgroundResource(R.drawable.brush_brush_item_background);
        }

        switch (toolType) {
            case BRUSH:
                sizePanel.setVisibility(View.VISIBLE);
                sizeSeekBar.setOnSeekBarChangeListener(new SeekBarAdapter((int progress, boolean fromUser) -> { if (fromUser) onSizeChanged(); }));
                ConfigFetcher generator = (ConfigFetcher) getDrawingState().brush;
                // The size range is 1..stamp width stored zero-based: a stamp width of 64 gives a
                // max of 63.
                sizeSeekBar.setMax(generator.getStampWidth() - 1);
                sizeTitleView.setText(R.string.brushtitle);
                // In brush mode the size steppers use listener kinds 5 and 6 and the opacity
                // steppers use 7 and 8. The smudge and fill cases give the same buttons other
                // kinds.
                sizeDecreaseButton.setOnClickListener(new BrushToolClickListener(this, 5));
                sizeIncreaseButton.setOnClickListener(new BrushToolClickListener(this, 6));
                updateSizeLabel();
                BrushConfig brush = (BrushConfig) ((ConfigFetcher) getDrawingState().brush).config;
                // The listeners take only the user's moves: setting the range and the progress here
                // writes nothing back (the steppers call the handlers themselves).
                sizeSeekBar.setProgress(brush.size - 1);

                opacityPanel.setVisibility(View.VISIBLE);
                opacitySeekBar.setOnSeekBarChangeListener(new SeekBarAdapter((int progress, boolean fromUser) -> { if (fromUser) onOpacityChanged(); }));
                // A max of 90 pairs with the +10 offset in onOpacityChanged.
                opacitySeekBar.setMax(90);
                opacityTitleView.setText(R.string.opacity);
                opacityDecreaseButton.setOnClickListener(new BrushToolClickListener(this, 7));
                opacityIncreaseButton.setOnClickListener(new BrushToolClickListener(this, 8));
                brush = (BrushConfig) ((ConfigFetcher) getDrawingState().brush).config;
                // This is the inverse of the handler's mapping: opacity 0.5 becomes progress 50 -
                // 10 = 40.
                opacitySeekBar.setProgress((int) (brush.opacity * 100) - 10);
                updateOpacityLabel();
                break;
            case SMUDGE:
                sizePanel.setVisibility(View.VISIBLE);
                sizeSeekBar.setOnSeekBarChangeListener(new SeekBarAdapter((int progress, boolean fromUser) -> { if (fromUser) onSizeChanged(); }));
                generator = (ConfigFetcher) getDrawingState().brush;
                sizeSeekBar.setMax(generator.getStampWidth() - 1);
                sizeTitleView.setText(R.string.brushtitle);
                // In smudge mode the size steppers use kinds 9 and 10 instead of 5 and 6.
                sizeDecreaseButton.setOnClickListener(new BrushToolClickListener(this, 9));
                sizeIncreaseButton.setOnClickListener(new BrushToolClickListener(this, 10));
                updateSizeLabel();
                brush = (BrushConfig) ((ConfigFetcher) getDrawingState().brush).config;
                sizeSeekBar.setProgress(brush.size - 1);

                opacityPanel.setVisibility(View.VISIBLE);
                // In smudge mode the opacity row edits flow instead, with the same 0.1..1.0
                // mapping, and its steppers use kinds 1 and 2.
                opacitySeekBar.setOnSeekBarChangeListener(new SeekBarAdapter((int progress, boolean fromUser) -> { if (fromUser) onFlowChanged(); }));
                opacitySeekBar.setMax(90);
                opacityTitleView.setText(R.string.flow);
                opacityDecreaseButton.setOnClickListener(new BrushToolClickListener(this, 1));
                opacityIncreaseButton.setOnClickListener(new BrushToolClickListener(this, 2));
                brush = (BrushConfig) ((ConfigFetcher) getDrawingState().brush).config;
                opacitySeekBar.setProgress((int) (brush.flow * 100) - 10);
                updateFlowLabel();
                break;
            case FILL_TOOL:
                sizePanel.setVisibility(View.VISIBLE);
                // In fill mode the size row edits fill opacity over 0..100 with no offset, so
                // opacity 0.35 shows as progress 35. Its steppers use kinds 3 and 4.
                sizeSeekBar.setOnSeekBarChangeListener(new SeekBarAdapter((int progress, boolean fromUser) -> { if (fromUser) onFillOpacityChanged(); }));
                sizeSeekBar.setMax(100);
                sizeTitleView.setText(R.string.fill_opacity);
                sizeDecreaseButton.setOnClickListener(new BrushToolClickListener(this, 3));
                sizeIncreaseButton.setOnClickListener(new BrushToolClickListener(this, 4));
                updateFillOpacityLabel();
                sizeSeekBar.setProgress((int) (((FillSettings) getDrawingState().fillTool).opacity * 100));

                // The fill tool has one setting here, so the second row is hidden.
                opacityPanel.setVisibility(View.GONE);
                break;
            default:
                // Any other tool type leaves both rows as they were and only records an exception.
                Logger.getInstance().recordException(new Exception(""));
                break;
        }

    }

}
