package com.dalnono.sketchbook.general.activities

import adapters.DrawingPagerAdapter
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import app.drawinglist.DeletedDrawingPageFragment
import app.drawinglist.DrawingPageFragment
import app.drawinglist.DrawingsChangeListener
import app.drawinglist.DrawingsUpdateCallback
import app.files.DrawingManager
import app.image.ImagePath
import app.model.ItemList
import base.BaseActivity
import com.dalnono.sketchbook.R

/**
 * Pages through the deleted drawings, opened by the trash grid at the drawing in "drawing_id".
 */
class DeletedDrawingPagerActivity : BaseActivity(), DrawingsChangeListener {

    lateinit var pager: ViewPager
    lateinit var pagerAdapter: DrawingPagerAdapter

    /** A drawing to show at the next list change; DrawingsUpdateCallback kind 2 clears it. */
    @JvmField var selectedDrawingId: Long? = null

    val drawingManager: DrawingManager = DrawingManager.instance

    /** Registered on the deleted drawings in onCreate and removed in onDestroy. */
    val observer = DrawingsUpdateCallback(this, 2)

    fun getCurrentDrawingId(): Long = (pagerAdapter.items[pager.currentItem] as ImagePath).timestamp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.deleted_drawing_pager_activity)
        pager = findViewById<ViewPager>(R.id.pager)!!
        pagerAdapter = DrawingPagerAdapter(supportFragmentManager) { drawing ->
            DeletedDrawingPageFragment().apply {
                arguments = bundleOf(DrawingPageFragment.DRAWING_ID_KEY to (drawing as ImagePath).timestamp)
            }
        }

        val deletedDrawings = drawingManager.deletedDrawings
        deletedDrawings.addListener(observer)
        pagerAdapter.items = deletedDrawings.primary as ItemList
        pagerAdapter.notifyDataSetChanged()
        pager.adapter = pagerAdapter

        // A drawing no longer in the trash leaves the pager on its first page.
        val position = DrawingManager.findIndex(intent.getLongExtra("drawing_id", 0), pagerAdapter.items)
        if (position >= 0) pager.currentItem = position
    }

    /** A tap on the image shows or hides the action bar. */
    override fun onChanged() {
        val actionBar = supportActionBar ?: return
        if (actionBar.isShowing) actionBar.hide() else actionBar.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        drawingManager.deletedDrawings.removeListener(observer)
    }
}
