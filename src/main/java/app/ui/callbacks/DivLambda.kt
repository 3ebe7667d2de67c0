/*
 * A single-argument callback runs one of sixteen binding bodies, chosen by its case id, that read
 * div model properties through an expression resolver and push the results into Android views and
 * binders. Every constructor writes its arguments into the same six fields, but in a different
 * order, so a field's name says little about what it holds in a given case. Each branch of invoke
 * casts the fields back to the types that case expects. Cases 1, 3, 5, 11 and 14 use the invoke
 * argument and the other cases ignore it. Every branch returns Unit.
 */
package app.ui.callbacks

import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import background.BackgroundBinder
import base.BaseViewBinder
import binder.CustomBinder
import binder.ImageBinder
import binder.InputBinder
import binder.InputEditorActionListener
import binder.TextBinder
import binder.ValidatorsUpdater
import core.BindingContext
import core.DivView
import custom.CustomViewAdapter
import errors.ErrorCollector
import expression.Expression
import expression.ExpressionResolver
import format.ValueFormatter
import gradients.GradientUtils
import images.BitmapImage
import images.DrawableImage
import images.LoadedImage
import input.InputValidator
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import layout.ViewLayoutUtils
import model.AlignmentHorizontal
import model.AlignmentVertical
import model.BlendMode
import model.DivCustom
import model.DivImage
import model.DivInput
import model.DivPager
import model.DivTabs
import model.DivText
import model.EnterKeyType
import model.ExpressionValidatorSpec
import model.LinearGradient
import model.NeighbourPageSizeMode
import model.PagerItemAlignment
import model.PagerOrientation
import model.PercentagePageSizeMode
import model.RadialGradient
import model.RegexValidatorSpec
import model.ValidatorSpec
import model.WrapContentPageSizeMode
import pager.FixedPageItemDecoration
import pager.FixedPageSizeProvider
import pager.PaddingsHolder
import pager.PageTranslations
import pager.PagerAdapter
import pager.PagerBinder
import pager.PagerPageTransformer
import pager.WrapContentItemDecoration
import pager.WrapContentPageOffsetHandler
import pager.WrapContentPageSizeProvider
import paging.FixedPageOffsetHandler
import reporting.GradientReporter
import state.StatePath
import util.ViewExtensions
import validation.ExpressionValidator
import validation.RegexValidator
import validation.ValidatorList
import variables.VariableUtils
import widget.ContainerView
import widget.DivImageView
import widget.DivInputView
import widget.DivPagerView
import widget.DivTextView
import widget.TabsLayoutView
import java.util.regex.PatternSyntaxException

// One callback class shared by many bindings; caseId selects the body that invoke runs.
class DivLambda private constructor(
  @JvmField val caseId: Int,
  @JvmField val target: Any?,
  @JvmField val secondary: Any?,
  @JvmField val context: Any?,
  @JvmField val extra: Any?,
  @JvmField val resolver: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

  /**
   * Fixes the case id at 5 and stores the fields in the order case 5 reads them: the view in
   * target, the binder in secondary, the context in context, the div in extra.
   */
  constructor(
    view: DivImageView?,
    imageBinder: ImageBinder?,
    bindingContext: BindingContext?,
    div: DivImage?,
    expressionResolver: ExpressionResolver?
  ) : this(5, view, imageBinder, bindingContext, div, expressionResolver)

  /**
   * The second and third values swap places on the way in: second goes to extra and third goes to
   * context, while the binder becomes target.
   */
  constructor(
    binder: BaseViewBinder?,
    first: Any?,
    second: Any?,
    third: Any?,
    expressionResolver: ExpressionResolver?,
    caseId: Int
  ) : this(caseId, binder, first, third, second, expressionResolver)

  /**
   * Stores the same fields as the constructor above, but takes the resolver as the fourth
   * parameter and third as the fifth.
   */
  constructor(
    binder: BaseViewBinder?,
    first: Any?,
    second: Any?,
    expressionResolver: ExpressionResolver?,
    third: Any?,
    caseId: Int
  ) : this(caseId, binder, first, third, second, expressionResolver)

  /**
   * The view is stored as secondary and the second parameter, not the last, becomes the resolver,
   * so callers must pass the values in this order for the branch casts to hold.
   */
  constructor(
    first: Any?,
    view: View?,
    bindingContext: BindingContext?,
    second: Any?,
    third: Any?,
    caseId: Int
  ) : this(caseId, first, view, bindingContext, third, second)

  /**
   * The stored order is reversed after the second value: fifth becomes context, fourth becomes
   * extra and third becomes resolver.
   */
  constructor(
    first: Any?,
    second: Any?,
    third: Any?,
    fourth: Any?,
    fifth: Any?,
    caseId: Int
  ) : this(caseId, first, second, fifth, fourth, third)

  /**
   * The third parameter lands in extra, and the binding context and resolver keep their own
   * fields.
   */
  constructor(
    first: Any?,
    expressionResolver: ExpressionResolver?,
    second: Any?,
    third: Any?,
    bindingContext: BindingContext?,
    caseId: Int
  ) : this(caseId, first, second, bindingContext, third, expressionResolver)

  /**
   * Fixes the case id at 15, which invoke handles in its else branch. The pager binder is not kept
   * in any field; the adapter goes to context and the saved page states go to extra.
   */
  constructor(
    pagerBinder: PagerBinder?,
    pagerView: DivPagerView?,
    div: DivPager?,
    expressionResolver: ExpressionResolver?,
    pageStates: SparseArray<Parcelable>?,
    adapter: PagerAdapter?
  ) : this(15, pagerView, div, adapter, pageStates, expressionResolver)

  /**
   * Each cast fails with a ClassCastException if the constructor that built this instance stored a
   * value of another type in that field.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(value: Any?): Any? {
    when (caseId) {
      // Restyles the tab titles from the tabs div, with the tabs view in secondary and the binder
      // in target.
      0 -> {
        val titleLayout = (secondary as TabsLayoutView).titleLayout
        val div = extra as DivTabs
        val bindingContext = context as BindingContext
        (target as TabsBinder).bindTitleStyle(
          titleLayout,
          resolver as ExpressionResolver,
          div,
          bindingContext
        )
      }
      1 -> {
        // Holds the last value seen, so a repeated value is skipped. For example, values 5, 5, 7
        // write the variable twice, for 5 and then for 7, because the comparison uses equals.
        val lastValue = target as Ref.ObjectRef<Any?>
        if (lastValue.element != value) {
          lastValue.element = value
          val stringValue = (extra as ValueFormatter).format(value)
          val expressionResolver = (context as BindingContext).expressionResolver
          // The variable name comes from the resolver field, which holds a String in this case,
          // and the value is written in its formatted string form.
          VariableUtils.setVariable(secondary as DivView, resolver as String, stringValue, expressionResolver)
        }
      }
      2 -> {
        // A null drawable is passed through unchanged to the background binder.
        val drawable = resolver as Drawable?
        val items = extra as List<*>
        (target as BackgroundBinder).applyBackground(drawable, secondary as View, items, context as BindingContext)
      }
      3 -> {
        // The invoke argument is the custom view that was created, which the adapter binds with
        // the div, the div view, the resolver and the state path.
        val view = value as View
        val customBinder = target as CustomBinder
        val div = secondary as DivCustom
        val path = context as StatePath
        (customBinder.customViewAdapter as CustomViewAdapter).bindView(
          view,
          div,
          extra as DivView,
          resolver as ExpressionResolver,
          path
        )
      }
      4 -> {
        val expressionResolver = resolver as ExpressionResolver
        // Both alignment expressions are evaluated on each call, so the container gravity follows
        // any change in either one.
        val horizontal = (extra as Expression<*>).evaluate(expressionResolver) as AlignmentHorizontal
        val vertical = (context as Expression<*>).evaluate(expressionResolver) as AlignmentVertical
        val gravity = ViewExtensions.toGravity(horizontal, vertical)
        (secondary as ContainerView).setGravity(gravity)
      }
      5 -> {
        val image = value as LoadedImage
        val view = target as DivImageView
        // Does nothing once the view reports an image as loaded, so a late result cannot replace
        // it.
        if (!view.isImageLoaded()) {
          if (image is BitmapImage) {
            // Keeps the unfiltered bitmap on the view before the filters are applied to it.
            view.currentBitmapWithoutFilters = image.bitmap
            val div = extra as DivImage
            val bindingContext = context as BindingContext
            val imageBinder = secondary as ImageBinder
            imageBinder.applyFilters(view, bindingContext, div.filters)
            view.setTag(2131362286, false)
            val tintColor = div.tintColor
            val expressionResolver = resolver as ExpressionResolver
            // A null tint color expression passes null as the color, while the tint mode is always
            // evaluated.
            imageBinder.applyTint(
              view,
              if (tintColor != null) tintColor.evaluate(expressionResolver) as Int? else null,
              div.tintMode.evaluate(expressionResolver) as BlendMode
            )
          } else if (image is DrawableImage) {
            view.setTag(2131362286, false)
            view.setImageDrawable(image.drawable)
          }
        }
      }
      6 -> {
        val div = resolver as DivImage
        val errorCollector = extra as ErrorCollector
        (target as ImageBinder).loadImage(secondary as DivImageView, context as BindingContext, div, errorCollector)
      }
      7 -> {
        val newDiv = resolver as DivInput
        val oldDiv = extra as DivInput
        (target as InputBinder).applyMask(secondary as DivInputView, context as BindingContext, newDiv, oldDiv)
      }
      8 -> {
        val div = target as DivInput
        val enterKeyType = div.enterKeyType.evaluate(resolver as ExpressionResolver) as EnterKeyType
        val view = secondary as DivInputView
        val imeOptions = view.imeOptions
        val inputBinder = extra as InputBinder
        // Maps each enter key type to its IME action. For example, SEND on a view whose options
        // are IME_FLAG_NO_FULLSCREEN or IME_ACTION_DONE gives IME_FLAG_NO_FULLSCREEN or
        // IME_ACTION_SEND.
        val imeAction = when (enterKeyType) {
          EnterKeyType.DEFAULT -> EditorInfo.IME_ACTION_UNSPECIFIED
          EnterKeyType.SEND -> EditorInfo.IME_ACTION_SEND
          EnterKeyType.DONE -> EditorInfo.IME_ACTION_DONE
          EnterKeyType.SEARCH -> EditorInfo.IME_ACTION_SEARCH
          EnterKeyType.GO -> EditorInfo.IME_ACTION_GO
        }
        // The action replaces the one in the current flags; the other flags stay. DEFAULT maps to
        // IME_ACTION_UNSPECIFIED (0), so it clears the action.
        view.imeOptions = (imeOptions and EditorInfo.IME_MASK_ACTION.inv()) or imeAction
        val actions = div.enterKeyActions
        // A null or empty action list removes the listener, so actions from an earlier binding
        // cannot fire.
        if (actions != null && !actions.isEmpty()) {
          view.setOnEditorActionListener(
            InputEditorActionListener(inputBinder, context as BindingContext, view, actions)
          )
        } else {
          view.setOnEditorActionListener(null)
        }
      }
      9 -> {
        // mapNotNull drops a regex spec whose pattern fails to compile, so the other validators
        // are still installed. An empty spec list installs an empty ValidatorList.
        val validators = (target as List<ValidatorSpec>).mapNotNull { spec ->
          val expressionResolver = resolver as ExpressionResolver
          when (spec) {
            is RegexValidatorSpec -> {
              try {
                RegexValidator(spec.value.pattern.evaluate(expressionResolver) as String)
              } catch (e: PatternSyntaxException) {
                val errorCollectors = (extra as InputBinder).errorCollectors
                val divView = (context as BindingContext).divView
                val dataTag = divView.dataTag
                // The error goes to the collector for this div data and data tag, and it wraps the
                // original PatternSyntaxException as its cause.
                errorCollectors.getOrCreate(divView.divData, dataTag)
                  .logError(IllegalArgumentException("Invalid regex pattern '" + e.pattern + "'.", e))
                null
              }
            }
            is ExpressionValidatorSpec -> ExpressionValidator(spec.value.condition, expressionResolver)
          }
        }
        (secondary as ValidatorsUpdater).invoke(ValidatorList(validators))
      }
      10 -> {
        val expressionResolver = resolver as ExpressionResolver
        val horizontal = (extra as Expression<*>).evaluate(expressionResolver) as AlignmentHorizontal
        val vertical = (context as Expression<*>).evaluate(expressionResolver) as AlignmentVertical
        (target as InputBinder).applyTextAlignment(secondary as DivInputView, horizontal, vertical)
      }
      11 -> {
        // The argument is an index into the validator list in secondary; an index outside the list
        // throws.
        val index = (value as Number).toInt()
        val validator = (secondary as ArrayList<*>)[index] as InputValidator
        val view = extra as DivInputView
        // Validates the text the view holds at the moment of the call, not a cached copy.
        val text = view.text.toString()
        (target as InputBinder).validate(validator, text, view, context as DivView, resolver as ExpressionResolver)
      }
      12 -> {
        val gradient = extra as LinearGradient
        val expressionResolver = resolver as ExpressionResolver
        // The angle is cut to a whole number by toLong, so 45.7 becomes 45.
        val angle = (gradient.angle.evaluate(expressionResolver) as Number).toLong()
        val colors = GradientUtils.resolveColors(gradient, expressionResolver)
        // Color errors are reported to the div view before the gradient is applied, and the colors
        // are used either way.
        GradientReporter.reportErrors(colors, context as DivView)
        (target as TextBinder).applyLinearGradient(secondary as DivTextView, angle, colors)
      }
      13 -> {
        val div = target as DivText
        val text = div.text.evaluate(resolver as ExpressionResolver) as String
        val bindingContext = context as BindingContext
        val textBinder = secondary as TextBinder
        val view = extra as DivTextView
        // Text parameters are applied before the text is set, so the new text is shown with the
        // current styling.
        textBinder.applyTextParams(view, bindingContext, div)
        textBinder.updateText(view, text)
      }
      14 -> {
        // The argument is the resolved list of gradient colors, and the radius and both centers
        // are converted to pixels with the display metrics from context.
        val colors = value as List<Int>
        val gradient = extra as RadialGradient
        val radius = gradient.radius
        val metrics = context as DisplayMetrics
        val textBinder = target as TextBinder
        val expressionResolver = resolver as ExpressionResolver
        val radialRadius = textBinder.toRadius(radius, metrics, expressionResolver)
        val centerX = textBinder.toCenter(gradient.centerX, metrics, expressionResolver)
        val centerY = textBinder.toCenter(gradient.centerY, metrics, expressionResolver)
        textBinder.applyRadialGradient(secondary as DivTextView, radialRadius, centerX, centerY, colors)
      }
      else -> {
        // Handles case 15 and any other id that no earlier branch matches. Without a recycler view
        // the whole branch does nothing.
        val pagerView = target as DivPagerView
        val recyclerView = pagerView.recyclerView
        if (recyclerView != null) {
          val div = secondary as DivPager
          val expressionResolver = resolver as ExpressionResolver
          // Any orientation other than HORIZONTAL gives a vertical pager.
          val isHorizontal = div.orientation.evaluate(expressionResolver) == PagerOrientation.HORIZONTAL
          pagerView.orientation =
            if (isHorizontal) ViewPager2.ORIENTATION_HORIZONTAL else ViewPager2.ORIENTATION_VERTICAL
          val crossAxisAlignment = div.crossAxisAlignment.evaluate(expressionResolver) as PagerItemAlignment
          val adapter = context as PagerAdapter
          // The cross-axis alignment is set before the layout check, so it is updated even while
          // the pager is not yet laid out.
          adapter.crossAxisAlignment = crossAxisAlignment
          // Page sizes depend on the measured pager, so the rest waits for layout.
          if (ViewLayoutUtils.isLaidOut(pagerView)) {
            val metrics = pagerView.resources.displayMetrics
            val viewPager = pagerView.viewPager
            // The pager length along the scroll axis: width when horizontal, height when vertical.
            val parentSize = if (isHorizontal) viewPager.width else viewPager.height
            val itemSpacing = ViewExtensions.toPx(div.itemSpacing, metrics, expressionResolver)
            val isInfinite = div.infiniteScroll.evaluate(expressionResolver) as Boolean
            val alignment = div.scrollAxisAlignment.evaluate(expressionResolver) as PagerItemAlignment
            val paddings = PaddingsHolder(div.paddings, expressionResolver, pagerView, metrics, isHorizontal, alignment)
            // Percentage and neighbour modes both give a fixed page size, and wrap-content gives a
            // size that follows the measured items.
            val pageSizeProvider = when (val layoutMode = div.layoutMode) {
              is PercentagePageSizeMode ->
                FixedPageSizeProvider(layoutMode.value, expressionResolver, parentSize, paddings, alignment)
              is NeighbourPageSizeMode ->
                FixedPageSizeProvider(
                  layoutMode.value,
                  expressionResolver,
                  metrics,
                  parentSize,
                  itemSpacing,
                  paddings,
                  alignment
                )
              is WrapContentPageSizeMode ->
                WrapContentPageSizeProvider(recyclerView, isHorizontal, parentSize, paddings, alignment)
            }
            val itemDecoration: RecyclerView.ItemDecoration
            // The offset handler and the decoration are chosen to match the kind of page size
            // provider.
            if (pageSizeProvider is FixedPageSizeProvider) {
              FixedPageOffsetHandler(pagerView, parentSize, itemSpacing, pageSizeProvider, paddings, isInfinite, adapter)
              itemDecoration = FixedPageItemDecoration(paddings, pageSizeProvider)
            } else {
              WrapContentPageOffsetHandler(pagerView, itemSpacing, pageSizeProvider, paddings, adapter)
              itemDecoration = WrapContentItemDecoration(parentSize, paddings, alignment)
            }
            val pager = pagerView.viewPager
            // All existing decorations are removed before the new one is added, so repeated calls
            // leave exactly one.
            val decorationCount = pager.itemDecorationCount
            // From the last one down, so the indices still to remove stay in place.
            for (i in decorationCount - 1 downTo 0) {
              pager.removeItemDecorationAt(i)
            }
            pager.addItemDecoration(itemDecoration)
            // The translations combine the same size, spacing, paddings, infinite flag and
            // alignment that were used for the decoration.
            val translations = PageTranslations(
              parentSize,
              itemSpacing,
              pageSizeProvider,
              paddings,
              isInfinite,
              adapter,
              alignment
            )
            // The page transformer gets the saved page states from extra along with the div's page
            // transformation and the translations.
            pagerView.pageTransformer = PagerPageTransformer(
              recyclerView,
              expressionResolver,
              extra as SparseArray<Parcelable>,
              parentSize,
              div.pageTransformation,
              translations,
              isHorizontal
            )
          }
        }
      }
    }
    // The return value carries no result; the callers' types expect a value here.
    return Unit
  }
}
