package belneto.nettribes.chaton;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.uicontroller.NApplication;

import java.util.List;

/**
 * Grid of a conversation's media. A presenter loads the items and the host activity handles
 * selection and deletion.
 */
public class ChatOnMediaGridViewFragment extends Fragment implements GridView2 {
    private Activity activity;
    private NApplication app;
    private MediaSelectionCallback callbacks;
    private RelativeLayout gridContainer;
    private TextView noMediaText;

    /**
     * Overridable factory for the grid presenter. The presenter gets this fragment as its view.
     */
    protected MediaGridController createGridPresenter(String conversationId, NApplication app, ViewGroup parent) {
        return new MediaGridController(getActivity(), conversationId, app, parent, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The host activity must implement MediaSelectionCallback. Any failure is rethrown as a
        // ClassCastException naming the activity.
        try {
            this.callbacks = (MediaSelectionCallback) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement ChatOnGridViewFragmentCallbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is read from the activity captured in onAttach, so onAttach must
        // have run before this.
        this.app = (NApplication) this.activity.getApplicationContext();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.chaton_media_grid_view_fragment, null);
        // Without an attached activity, the empty layout is returned and no presenter is created.
        if (this.activity != null) {
            // The conversation id comes from the "convID" argument. The fragment must be created
            // with arguments.
            String convId = getArguments().getString("convID");
            this.gridContainer = (RelativeLayout) rootView.findViewById(R.id.grid_view_container);
            this.noMediaText = (TextView) rootView.findViewById(R.id.no_media_text);
            createGridPresenter(convId, this.app, this.gridContainer).setUp();
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Every inherited menu item is hidden while the grid is shown.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setMediaList(List<ChatMediaInfo> list) {
    }

    @Override
    public void onMediaSelected(ChatMediaInfo mediaInfo) {
        this.callbacks.onMediaSelected(mediaInfo);
    }

    @Override
    public void showEmptyState() {
        // noMediaText is only set in onCreateView, so the empty-view calls are valid only after
        // the view exists.
        this.noMediaText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        this.noMediaText.setVisibility(View.GONE);
    }

    @Override
    public Conversation getConversation() {
        return this.callbacks.getConversation();
    }

    @Override
    public void onMediaIdsRemoved(List<String> removedIds) {
        this.callbacks.onMediaIdsRemoved(removedIds);
    }
}
