/*
 * Pages through saved drawings, starting at the drawing whose id arrives in the "drawing_id"
 * extra. The pager adapter's items come straight from the drawing manager's saved list. An
 * observer registered on that list in onCreate is removed in onDestroy. Menu actions work on the
 * drawing of the current page: delete moves it to trash and offers an undo, duplicate and export
 * post tasks to the manager's worker, and share sends its file URI. onChanged toggles immersive
 * mode and the action bar, and regaining window focus restores the normal layout.
 */
package com.dalnono.sketchbook.general.activities

import adapters.DrawingPagerAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import base.ActivityCallback
import base.BaseActivity
import base.UndoClickListener
import callbacks.SimpleCallback
import clicks.ClickHandler
import com.dalnono.sketchbook.R
import com.telriro.premiumhelper.PremiumHelper
import feedback.UndoSnackbar
import app.actions.PermissionRequest
import app.drawinglist.DrawingsChangeListener
import app.drawinglist.DrawingsUpdateCallback
import app.files.DrawingManager
import app.files.DrawingTask
import app.image.ImagePath
import app.model.ItemList
import app.ui.helpers.Logger
import app.view.support.TypedHolder
import insets.InsetsUtil
import ui.SystemUiController

open class SavedDrawingPagerActivity : BaseActivity(), DrawingsChangeListener {

    companion object {
        /**
         * Default for the "drawing_id" extra. Reading this value means no id was given, and
         * onCreate then throws.
         */
        const val NO_ID = 0
    }

    /**
     * Returns the drawing on the pager's current page. If the adapter list is empty, it first
     * reloads the items from the store, registers the observer and reattaches the adapter. Any
     * exception during that reload is logged rather than thrown. The final lookup can still throw
     * when the list stays empty or the index is out of range.
     */
    fun getCurrentDrawing(): ImagePath {
        // The position is read before any reload, so the lookup uses the page that was showing
        // when the method was called.
        val currentItem = pager.currentItem
        try {
            if (pagerAdapter.items.size == 0) {
                val store = drawingStore.savedDrawings
                store.addListener(observer)
                TypedHolder.checkMainThread()
                // Throws ClassCastException if primary is not an ItemList.
                pagerAdapter.items = store.primary as ItemList
                // notify the pager adapter that its data set changed
                pagerAdapter.notifyDataSetChanged()
                pager.setAdapter(pagerAdapter)
            }
        } catch (e: Exception) {
            Logger.getInstance().recordException(e)
        }
        return pagerAdapter.items.get(currentItem) as ImagePath
    }

    lateinit var pager: ViewPager
    lateinit var pagerAdapter: DrawingPagerAdapter

    lateinit var systemUiController: SystemUiController
    lateinit var anchorView: View
    @JvmField
    var pendingDrawingId: Long? = null

    val drawingStore: DrawingManager = DrawingManager.instance

    /**
     * Registered on drawingStore.savedDrawings in onCreate and removed in onDestroy.
     */
    val observer = DrawingsUpdateCallback(this, 3)

    var menuButton: View? = null

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.saved_drawing_pager_activity)
        // The toolbar is optional. When present it becomes the action bar, with an empty title.
        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it)
            supportActionBar!!.title = ""
        }
        anchorView = findViewById<View>(R.id.coordinator)!!
        pager = findViewById<ViewPager>(R.id.pager)!!

        menuButton = findViewById<View>(R.id.menuButton)?.apply {
            setOnClickListener(ClickHandler(this@SavedDrawingPagerActivity, 23))
        }

        // The adapter is built from the activity's fragment manager, so its pages are fragments
        // owned by this activity.
        pagerAdapter = DrawingPagerAdapter(supportFragmentManager, SimpleCallback(11))

        //set the adapter from drawing store
        val store = drawingStore.savedDrawings
        store.addListener(observer)
        TypedHolder.checkMainThread()
        pagerAdapter.items = store.primary as ItemList
        // notify the pager adapter that its data set changed
        pagerAdapter.notifyDataSetChanged()
        pager.setAdapter(pagerAdapter)

        //set current item based on drawing id to open
        val openDrawingId = intent.getLongExtra ("drawing_id", NO_ID.toLong())
        if (openDrawingId == NO_ID.toLong()) {
            throw RuntimeException ("You should have provided a drawing id to this fragment")
        }
        // A negative index means the id is not in the list, so the pager stays on its default
        // first page.
        val pos = DrawingManager.findIndex(openDrawingId, pagerAdapter.items)
        if (pos >= 0) pager.currentItem = pos

        //setup system ui controllers
        systemUiController = SystemUiController(window, ActivityCallback(this))
        val root = findViewById<View>(R.id.appRoot)
        InsetsUtil.applyInsets(root)
    }

    final override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.saved_drawing_pager_activity, menu)
        return true
    }

    /**
     * Created once with the activity and reused by both export menu items.
     */
    val exportPermission = PermissionRequest(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, ActivityCallback(this))

    /**
     * Every item, including unknown ids, returns true without reaching the superclass.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.delete -> {
                // A drawing is identified by its timestamp. One folder id is allocated per
                // drawing, so both arrays have length 1.
                val drawingId = getCurrentDrawing().timestamp
                val drawingIds = longArrayOf(drawingId)
                val folders = drawingStore.idProvider.allocate(1)

                drawingStore.moveToTrash(drawingIds, folders)
                // Read back after moveToTrash and handed, with the id, to the undo action.
                val folder = folders[0]

                val snackbar = UndoSnackbar.make(R.string.drawing_deleted_from, anchorView)
                // The undo action receives the folder and drawing id read back from the trash
                // move, so it can restore that single drawing.
                snackbar.setAction(UndoClickListener(this, folder, drawingId, 1))
                snackbar.show()
            }
            R.id.duplicate -> {
                val drawingIds = longArrayOf(getCurrentDrawing().timestamp)
                val folders = drawingStore.idProvider.allocate(1)
                // Duplication runs on the manager's worker instead of inside the click handler.
                val task = DrawingTask(drawingStore, drawingIds, folders, 0)
                drawingStore.worker.post(task)
            }
            R.id.export, R.id.exportImage -> {
                val requester = exportPermission
                val permission = requester.permission
                // Exports only when the permission is granted. Otherwise requester.launch() asks for
                // it, and ActivityCallback exports once it is given.
                if (ContextCompat.checkSelfPermission(requester.context, permission) == PackageManager.PERMISSION_GRANTED) {
                    val drawingIds = longArrayOf(getCurrentDrawing().timestamp)
                    val folders = drawingStore.idProvider.allocate(1)
                    val task = DrawingTask(drawingStore, drawingIds, folders, 2)
                    drawingStore.worker.post(task)
                } else {
                    requester.launch()
                }
            }
            // Shares the current drawing as PNG, granting the receiving app read access to its
            // URI, and shows the chooser through PremiumHelper.
            R.id.share -> {
                val drawing = getCurrentDrawing()
                val uri = drawing.getFileUri()
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/png"
                    putExtra(Intent.EXTRA_STREAM, uri)
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.shareText))
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                }
                val shareView = getString(R.string.shareView)
                PremiumHelper.get().showChooser(this, shareIntent, shareView)
            }
        }
        return true
    }

    /**
     * Toggles between immersive full screen and the normal layout. The fullscreen bit of the
     * current flags decides the direction. For example, flags of 0 have the bit clear, so the bars
     * are hidden with sticky immersive. The next call sees the bit set and keeps only the layout
     * flags, which still draw content behind the bars. The action bar is flipped at the same time.
     */
    final override fun onChanged() {
        val window = systemUiController.window as Window
        if (window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        val actionBar = supportActionBar
        if (actionBar != null) {
            if (actionBar.isShowing) {
                actionBar.hide()
                return
            }
            actionBar.show()
        }
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Each time the window regains focus, any immersive state set by onChanged is cleared and
        // the action bar is shown again.
        if (hasFocus) {
            (systemUiController.window as Window).decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            supportActionBar?.show()
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
        // Removes the observer registered in onCreate, so the store keeps no reference to this
        // destroyed activity.
        drawingStore.savedDrawings.removeListener(observer)
    }
}
