/*
 * Shows saved stories (playlists) as a searchable list whose rows can be selected, opened in
 * ImageSlideShow, or edited, deleted and renamed from a long-press menu. Selecting a story selects
 * all its images in the host's shared Selector, and galleryCallback.onSelectionChanged is told
 * after each change. Lifecycle order matters: onAttach takes the host callbacks, onCreate makes
 * the lists, onCreateView binds views, onActivityCreated fetches gallery images and the selector,
 * and each onResume runs a LoadStoriesTask that refills the lists and calls updateList. The
 * adapter is built once and shares the stories and selectedStories list objects.
 */
package belneto.nettribes.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.ClearButtonListener;
import belneto.nettribes.UI.utils.CustomEdittext;
import belneto.nettribes.i.Selector;
import belneto.nettribes.picturetribe.ImageSlideShow;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoryFragment extends Fragment implements OnClickListener, OnItemClickListener, OnItemLongClickListener, ClearButtonListener {

    // Stories loaded from the saved playlist files
    List<Story> stories;
    /**
     * Created lazily by updateList on the first non-empty list; null until then, so every use
     * checks it.
     */
    StoryAdapter adapter;
    private OverScrollDetectListView storiesList;
    /**
     * Host-owned selection of gallery images, set in onActivityCreated; story selection is
     * mirrored into it.
     */
    Selector<GalleryImage> selection;
    /**
     * Host-owned gallery image list; LoadStoriesTask appends playlist images to it.
     */
    List<GalleryImage> mediaItems;
    ProgressBar progressBar;
    /**
     * Stories counted as selected; shared with the adapter, so it is changed in place.
     */
    List<Story> selectedStories;
    /**
     * Last search text, reapplied as a filter whenever updateList refreshes the adapter.
     */
    String searchQuery;
    /**
     * Points at the input of the most recent rename dialog.
     */
    EditText nameInput;
    private TextView nameHeader;
    GalleryCallback galleryCallback;
    ScrollCallback scrollCallback;
    OnCreateStoryListener createStoryListener;
    private View noStoriesView;
    private NApplication iShareApp1;
    private View createStoryButton;
    private CustomEdittext searchInput;
    private ImageView clearSearchButton;

    /**
     * Used instead of this fragment's onItemClick when the disableStoryDetails argument is set: a
     * tap toggles the story's selection rather than opening it. The row id is used as an index
     * into stories.
     */
    private OnItemClickListener plainItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Story story = stories.get((int) id);
            toggleSelection(story);
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable enteredSearch) {
            // Stored before filtering so later updateList calls keep the same filter.
            searchQuery = enteredSearch.toString();
            if (adapter != null) {
                adapter.getFilter().filter(enteredSearch.toString());
            }
        }
    };

    private OnClickListener clearSearchListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            resetSearch();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        iShareApp1 = (NApplication) getActivity().getApplicationContext();
        // GalleryCallback and ScrollCallback are required and a missing one fails attachment with
        // a ClassCastException; OnCreateStoryListener is optional.
        try {
            galleryCallback = (GalleryCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement GalleryCBIntf");
        }
        try {
            scrollCallback = (ScrollCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ScrollCBIntf");
        }
        try {
            createStoryListener = (OnCreateStoryListener) activity;
        } catch (ClassCastException e) {
            // Creating stories is optional for the host activity
            createStoryListener = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stories = new ArrayList<Story>();
        selectedStories = new ArrayList<Story>();
        searchQuery = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.userplaylist_fragment, container, false);
        noStoriesView = rootView.findViewById(R.id.no_playlists_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading);
        //search input box
        searchInput = (CustomEdittext) rootView.findViewById(R.id.search_input_field);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setNonEmptyTextListener(this);

        clearSearchButton = (ImageView) rootView.findViewById(R.id.clear_search_text);
        clearSearchButton.setOnClickListener(clearSearchListener);
        createStoryButton = rootView.findViewById(R.id.create_story);
        // Relies on onAttach having run first, which the fragment lifecycle guarantees; without a
        // create-story listener the button is hidden.
        if(createStoryListener == null) {
            createStoryButton.setVisibility(View.GONE);
        }
        else {
            createStoryButton.setVisibility(View.VISIBLE);
            createStoryButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (createStoryListener != null)
                        createStoryListener.onCreateStory();
                }
            });
        }
        storiesList = (OverScrollDetectListView) rootView.findViewById(R.id.saved_lists_list);
        storiesList.setOnItemLongClickListener(this);
        storiesList.setScrollCBIntf(scrollCallback);
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // Bundle.
        if (getArguments().getBoolean("disableStoryDetails", false)) {
            storiesList.setOnItemClickListener(plainItemClickListener);
        } else {
            storiesList.setOnItemClickListener(this);
        }
        ScrollListener scrollListener = new ScrollListener() {

            @Override
            public void onScrollUp() {
                scrollCallback.onTabShown();
            }

            @Override
            public void onScrollDown() {
                scrollCallback.onTabHidden();
            }
        };
        storiesList.setOnScrollListener(new ScrollListenerAdapter(scrollListener));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both must be set before onResume starts LoadStoriesTask, which reads them; the lifecycle
        // runs this method first.
        mediaItems = galleryCallback.getGalleryImages();
        selection = galleryCallback.getSelector();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new load runs on every resume, so changes to playlist files are picked up each time
        // the fragment returns to the foreground.
        LoadStoriesTask loadTask = new LoadStoriesTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean handleBack() {
        // Returns true, consuming the back press, only when the search box had focus; the click
        // clears the search and hides the keyboard.
        if (searchInput.hasFocus()) {
            clearSearchButton.callOnClick();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold a Story; toggling then updates the shared selector.
        Story story = (Story) v.getTag();
        toggleSelection(story);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the story in ImageSlideShow, passing its playlist File and title; the row id is
        // used as the index into stories.
        Story story = stories.get((int) id);
        Intent intent = new Intent(getActivity(), ImageSlideShow.class);
        intent.putExtra("playlistFile", new File(story.getFilePath()));
        intent.putExtra("m_tribe_playlists", story.getTitle());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
        CharSequence storyActions[] = new CharSequence[] {"Edit", "Delete", "Rename"};
        ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setItems(storyActions, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The story is looked up when an action is picked, using the row id captured at
                // the long press.
                Story story = stories.get((int) id);
                switch (which) {
                case 0:
                    Intent plainIntent = new Intent(getActivity(),
                            ImageSlideShow.class);
                    plainIntent.putExtra(
                            "playlistFile",
                            new File(story.getFilePath()));
                    plainIntent.putExtra("m_tribe_playlists",story.getTitle());
                    startActivity(plainIntent);
                    break;
                case 1:
                    // Deletion order: the playlist file goes first, then the story's images leave
                    // the selector, the host is told, and only then is the story removed from the
                    // list and the view refreshed.
                    new File(story.getFilePath()).delete();
                    deselectStory(story);
                    galleryCallback.onSelectionChanged();
                    stories.remove((int) id);
                    updateList();
                    break;
                case 2:
                    showRenameDialog(((int)id));
                    break;
                default:
                    break;
                }
            }
        });

        builder.create().show();
        return true;
    }

    /**
     * Switches taps back to opening stories, undoing the plain selection-toggle mode set from the
     * disableStoryDetails argument.
     */
    public void enableItemClicks() {
        storiesList.setOnItemClickListener(this);
    }

    /**
     * Does nothing until updateList has created the adapter.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    final void toggleSelection(Story story) {
        // Membership in selectedStories decides the direction; selecting adds the whole image set
        // to the selector.
        if (selectedStories.contains(story)) {
            deselectStory(story);
        } else {
            selectedStories.add(story);
            selection.selectAll(story.getImages());
        }
        galleryCallback.onSelectionChanged();
    }

    /**
     * Brings the page back in line with the selection and the stories on file.
     */
    public void applyCurrentPage() {
        updateList();
    }

    public void addStory(Story story) {
        // The insert at the front is only temporary, as updateList sorts the whole list.
        stories.add(0, story);
        updateList();
    }

    /**
     * Removing a story's images can also drop images shared with other selected stories, so those
     * are selected again afterwards. Example: image X in stories A and B, both selected;
     * deselecting A clears X, then the loop restores X through B.
     */
    final void deselectStory(Story story) {
        selectedStories.remove(story);
        selection.deselectAll(story.getImages());
        // Re-select the images of the stories that are still selected
        for (Story selectedStory : selectedStories) {
            selection.selectAll(selectedStory.getImages());
        }
    }

    final void resetSearch() {
        // Setting empty text also fires searchTextWatcher, which resets searchQuery to an empty
        // string.
        searchInput.setText("");
        searchInput.setHint("Search");
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        searchInput.clearFocus();
        Utils.hideKeyboard(getActivity());
    }

    final void updateList() {
        // When the list is empty the adapter is still refreshed so that no old rows stay visible
        // under the empty view.
        if (stories.isEmpty()) {
            noStoriesView.setVisibility(View.VISIBLE);
            // With no adapter yet, only the empty view changes.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.getFilter().filter(searchQuery);
            }
        } else {
            // Sorted by Story's natural ordering before display; the adapter is made once with
            // these same lists and later only notified and refiltered with searchQuery.
            Collections.sort(stories);
            noStoriesView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new StoryAdapter(iShareApp1, stories, selectedStories, this);
                storiesList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
                adapter.getFilter().filter(searchQuery);
            }
            storiesList.setVisibility(View.VISIBLE);
        }
    }

    private void showRenameDialog(final int position) {
        // position indexes stories both here and again when Save is pressed.
        final String currentName =stories.get(position).getTitle();
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView, which Android requires for window
        // features.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_edit_name);
        nameInput = (EditText) dialog.findViewById(R.id.txt_your_name);
        nameHeader = (TextView) dialog.findViewById(R.id.txt_your_header);
        nameHeader.setText("Rename Your Story");
        dialog.findViewById(R.id.save_button).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String inputString = nameInput.getText().toString();
                        Story story = stories.get(position);
                        // Names equal ignoring case, or empty, are ignored: renaming Trip to trip
                        // changes nothing.
                        if (!inputString.equalsIgnoreCase(currentName) && !inputString.isEmpty()) {
                            File from = new File(story.getFilePath());
                            // Example: title Trip with file .../p_tribe_playlists/Trip.p_list and
                            // input Beach gives .../p_tribe_playlists/Beach.p_list. When the file
                            // name does not start with the title, every occurrence of the title in
                            // the whole path is replaced.
                            String fileName = from.getName();
                            // Only the file name carries the story name, the folders stay as they are
                            String renamedPath = fileName.startsWith(currentName)
                                    ? new File(from.getParentFile(), inputString + fileName.substring(currentName.length())).getPath()
                                    : story.getFilePath().replace(currentName, inputString);
                            File to = new File(renamedPath);
                            // On a failed rename the dialog just closes and the story keeps its
                            // old path and title.
                            if (!from.renameTo(to)) {
                                dialog.cancel();
                                return;
                            }
                            // The path is updated only once the file has been renamed.
                            story.setFilePath(renamedPath);
                            story.setTitle(inputString);
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                            // Re-sorts and refilters the list with the new title.
                            updateList();
                        }
                        dialog.cancel();

                    }
                });
        nameInput.setText(currentName);
        nameInput.setSelection(nameInput.getText().length());

        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // work as usual.
        nameInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                nameInput.setHint("");
                return false;
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                // The hint is shown only while the field is empty.
                if (s.length() == 0) {
                    nameInput.setHint("Enter Story Name");
                } else {
                    nameInput.setHint("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Centers the dialog and sizes it to its content.
        LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Called through the listener registered with setNonEmptyTextListener to show or hide the
     * clear button as the search text changes.
     */
    @Override
    public void showClearButton() {
        clearSearchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideClearButton() {
        clearSearchButton.setVisibility(View.GONE);
    }
}
