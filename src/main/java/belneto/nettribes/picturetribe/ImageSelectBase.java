/*
 * Lets the user order and choose the pictures to post as a story, pick and frame a cover, and set
 * a title and visibility before posting. All picture lists live in the app's shared content
 * selection: the grid writes the pending order, and prepareImages copies the grid's checked
 * pictures into the selected items just before posting. Popups report back through onDialogClosed,
 * and the grid through the ImageSelectionListener methods. Subclasses supply the grid fragment and
 * the real publish step by overriding postTribe; the base only finishes the screen.
 */
package belneto.nettribes.picturetribe;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.TribeVisibility;

import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.i.SelectionSource;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.photoview.PhotoView;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribeterminate.TitleDescriptionPopUp;
import belneto.nettribes.tribeterminate.VisibilityListPopup;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.DialogActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the screens that post pictures as a story (CoverImageSelect after a tribe,
 * PlaylistPostSelect, AddPlaylistPostSelect): a cover picture on top, the pending pictures of the
 * app's content selection in a grid below (ImageGridFragmentBase), a title, a visibility and a
 * post action. Extras: "tribeID".
 *
 * Flow: the post action (handleNextAction) prepares the chosen pictures (proceedWithImages,
 * prepareImages) and starts the upload (startUpload); a missing title goes through
 * postWithDefaultTitle, otherwise postTribe runs the subclass's publish task. Skip and back go
 * through onSkipPressed and skipPost.
 */
public class ImageSelectBase extends BaseActivity implements SelectionSource<GalleryImage>,
        ImageSelectionListener, DialogActionListener {

    protected static String logTag = "C57_ImageSelectBase";

    // the tribe (story) the pictures are posted to
    protected String tribeId;
    protected TribeKind tribeType;
    protected String tribeTitle;
    protected String tribeDescription;
    // title used when the user gave none
    protected String defaultTitle = "";
    /**
     * Stays at CONNECTIONS until the visibility popup reports a choice.
     */
    protected TribeVisibility visibility = TribeVisibility.CONNECTIONS;
    protected ArrayList<String> customContacts = new ArrayList<String>();
    // path of the chosen cover picture (null: no cover), and the Drive folder of the story
    protected String coverUri;
    protected String tribeFolderId;

    // pictures to post, in grid order, and the pending pictures the grid shows
    protected ArrayList<GalleryImage> imageSelection = new ArrayList<GalleryImage>();
    protected ArrayList<GalleryImage> selectedImages = new ArrayList<GalleryImage>();
    protected HashMap<String, String> analyticsParams = new HashMap<String, String>();
    /**
     * Reported to the grid through getMaxSelection.
     */
    protected int maxSelection = 20;
    protected boolean skipAllowed = false;
    /**
     * Used for both the action bar item and the bottom button.
     */
    protected String actionLabel = "Post";

    protected VisibilityListPopup visibilityPopup;
    protected TitleDescriptionPopUp titlePopup;
    protected ImageGridFragmentBase gridFragment;
    // the app's picture selection (UIController content source)
    protected MutableSelection<GalleryImage> selection;

    protected TextView skipButton;
    protected TextView nextButton;
    protected View visibilityButton;
    protected TextView visibilityLabel;
    protected TextView titleView;
    protected View topLayout;
    protected View bottomLayout;
    protected View noticeLayout;
    protected TextView noticeText;
    protected PhotoView coverView;
    protected ViewPager pager;

    /**
     * Set only after postTribe returns, so code running inside postTribe still reads false.
     */
    private boolean uploadRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select_base);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays null when the screen is started without extras.
            tribeId = extras.getString("tribeID");
        }

        // Shared with the rest of the app, so every write below changes the app's selection too.
        selection = app.getSessionManager().getContentSourceView();
        // The playlist screens are opened with the selection moved to pending; a tribe's end
        // hands none, so the tribe's selection is listed.
        if (selection.getPendingItems().isEmpty()) {
            // This has to happen before the grid and the cover read the pending list.
            selection.setPendingItems(selection.getSelectedItems());
        }

        noticeLayout = findViewById(R.id.image_select_notice_layout);
        noticeText = (TextView) findViewById(R.id.image_select_notice_text);
        titleView = (TextView) findViewById(R.id.image_select_title);
        visibilityButton = findViewById(R.id.image_select_visibility);
        visibilityLabel = (TextView) findViewById(R.id.image_select_visibility_label);
        topLayout = findViewById(R.id.image_select_top);
        bottomLayout = findViewById(R.id.image_select_bottom);
        coverView = (PhotoView) findViewById(R.id.image_select_cover);
        pager = (ViewPager) findViewById(R.id.image_select_pager);
        skipButton = (TextView) findViewById(R.id.image_select_skip);
        nextButton = (TextView) findViewById(R.id.image_select_next);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleNextAction();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTitlePopup();
            }
        });

        pager.setAdapter(new ImagePagerAdapter(this, getSupportFragmentManager()));
        // Runs after the pending list is filled, so the cover is the first pending picture.
        showDefaultCover();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, R.id.image_select_action, Menu.NONE, actionLabel);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.image_select_action) {
            handleNextAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same path as Skip, so a subclass's skip handling also covers it.
        onSkipPressed();
    }

    private void showTitlePopup() {
        FragmentManager fm = getSupportFragmentManager();
        // The tag lookup keeps a second tap from opening a second popup.
        if (fm.findFragmentByTag("fragment_TitleDescription") == null) {
            titlePopup = new TitleDescriptionPopUp();
            Bundle args = new Bundle();
            // Passes the current title and description so the popup opens with them filled in.
            args.putString("tribeTitle", tribeTitle);
            args.putString("tribeDesc", tribeDescription);
            titlePopup.setArguments(args);
            titlePopup.show(fm, "fragment_TitleDescription");
        }
    }

    /**
     * Takes the title and description, or the visibility and custom contacts, from the popup
     * that closed.
     */
    @Override
    public void onDialogClosed(Dialog dialog, String clickedId) {
        // clickedId is compared with the popup's class name; the visibility check uses the popup's
        // runtime class, so a subclass of the popup matches its own name.
        if (titlePopup != null && TitleDescriptionPopUp.class.getName().equals(clickedId)) {
            tribeTitle = titlePopup.getTitle();
            tribeDescription = titlePopup.getDescription();
            titleView.setText(tribeTitle);
        } else if (visibilityPopup != null && visibilityPopup.getClass().getName().equals(clickedId)) {
            visibility = visibilityPopup.getSelectedVisibility();
            customContacts = visibilityPopup.getCustomContacts();
            visibilityLabel.setText(visibilityPopup.getVisibilityLabel(visibility));
        }
    }

    /**
     * The post action (the Post button or the action bar item).
     */
    protected void handleNextAction() {
        Log2.logInfo(logTag, "handleNextAction: " + tribeId);
        proceedWithImages();
    }

    protected void proceedWithImages() {
        // prepareImages must run first, because posting reads imageSelection and startUpload may
        // replace the title.
        prepareImages();
        startUpload();
    }

    /**
     * Takes the pictures chosen in the grid, in grid order, as the selection to post.
     */
    @SuppressWarnings("unchecked")
    protected void prepareImages() {
        // Requires gridFragment to have been set by a subclass; the grid's order becomes the
        // selected order.
        ArrayList<GalleryImage> datalist = gridFragment.getSelectedItems();
        selection.setSelectedItems(datalist);
        // The casts assume the selection returns ArrayList instances.
        imageSelection = (ArrayList<GalleryImage>) selection.getSelectedItems();
        selectedImages = (ArrayList<GalleryImage>) selection.getPendingItems();
    }

    /**
     * The pictures are in the tribe; goes on to the post.
     */
    protected void onUploadFinished() {
        // Calls startUpload again, which posts with the current or default title.
        startUpload();
    }

    protected void startUpload() {
        // Null, empty or whitespace-only titles all fall back; "  " becomes defaultTitle.
        if (tribeTitle == null || tribeTitle.trim().isEmpty()) {
            postWithDefaultTitle();
        } else {
            postTribe();
            uploadRunning = true;
        }
    }

    protected void postWithDefaultTitle() {
        tribeTitle = defaultTitle;
        // Records the value as the string "true".
        analyticsParams.put("defaultTribeTitle", String.valueOf(true));
        postTribe();
        uploadRunning = true;
    }

    /**
     * Starts the subclass's publish task; the base has none, so it only leaves the screen.
     */
    protected void postTribe() {
        // Subclasses override this with their publish task.
        finish();
    }

    protected boolean isUploadRunning() {
        return uploadRunning;
    }

    protected void onSkipPressed() {
        skipPost();
    }

    protected void skipPost() {
        finish();
    }

    /**
     * Shows the first pending picture as the cover.
     */
    protected void showDefaultCover() {
        List<GalleryImage> images = selection.getPendingItems();
        // With no pending pictures there is no cover and coverUri stays null.
        if (!images.isEmpty()) {
            setCoverImage(images.get(0));
        }
    }

    /**
     * Position of the cover among the pictures to post (the first one when the cover is not among
     * them).
     */
    protected int getCoverIndex() {
        // The tag holds the GalleryImage set by setCoverImage and is matched with equals; not
        // found gives -1, which becomes 0.
        int index = imageSelection.indexOf(coverView.getTag());
        return index < 0 ? 0 : index;
    }

    /**
     * The cover as the user framed it in the cover view, or the cover picture itself when the
     * view has not been drawn.
     */
    protected Bitmap getCoverBitmap() {
        // Only once laid out: draws the view at its own size, so the bitmap includes the user's
        // zoom and pan; a 1080x756 view gives about 3.3 MB in ARGB_8888.
        if (coverView.getDrawable() != null && coverView.getWidth() > 0 && coverView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(coverView.getWidth(), coverView.getHeight(),
                    Bitmap.Config.ARGB_8888);
            coverView.draw(new Canvas(bitmap));
            return bitmap;
        }
        // Falls back to the tagged picture, then the first picture to post, decoded from its file
        // with the 750 and 525 size arguments.
        GalleryImage cover = (GalleryImage) coverView.getTag();
        if (cover == null && !imageSelection.isEmpty()) {
            cover = imageSelection.get(0);
        }
        // Null when there is no cover and nothing to post.
        return cover == null ? null : Utils.decodeSampledBitmapFromFile(cover.getPath(), 750, 525, null);
    }

    // ImageSelectionListener (the grid)

    /**
     * A tap on a grid picture makes it the cover.
     */
    @Override
    public void setCoverImage(GalleryImage item) {
        // The tag is what getCoverIndex and getCoverBitmap read back.
        coverView.setTag(item);
        coverUri = item.getPath();
        coverView.setZoomable(true);
        // Picasso reduces larger pictures to fit in 1024x1024 with the aspect ratio kept and
        // leaves smaller ones at their size; the new drawable makes PhotoView refit and drop any
        // earlier zoom.
        app.getPicasso().load(new File(item.getPath())).resize(1024, 1024).centerInside()
                .onlyScaleDown().into(coverView);
    }

    /**
     * Called when the grid's selection changes: the post action is offered only with pictures.
     */
    @Override
    public boolean hasItems() {
        boolean hasItems = gridFragment != null && !gridFragment.getSelectedItems().isEmpty();
        // The label is set again on every call; the button is enabled only while the grid has
        // checked pictures.
        nextButton.setText(actionLabel);
        nextButton.setEnabled(hasItems);
        return hasItems;
    }

    /**
     * The grid was reordered: the pending pictures keep the new order.
     */
    @Override
    public void setItems(ArrayList<GalleryImage> items) {
        // Writes the new order into the shared selection.
        selection.setPendingItems(items);
    }

    @Override
    public int getMaxSelection() {
        return maxSelection;
    }

    // SelectionSource (the grid and the captions editor read the app's selection)

    @Override
    public List<GalleryImage> getSelectedItems() {
        // The three SelectionSource methods read straight through to the shared selection, so they
        // return its lists unchanged.
        return selection.getSelectedItems();
    }

    @Override
    public List<GalleryImage> getPendingItems() {
        return selection.getPendingItems();
    }

    @Override
    public List<GalleryImage> getLockedItems() {
        return selection.getLockedItems();
    }
}
