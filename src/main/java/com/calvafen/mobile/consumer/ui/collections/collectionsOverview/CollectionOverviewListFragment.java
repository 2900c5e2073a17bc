/*
 * Shows the current session's collections in a RecyclerView and lets the user create new ones.
 * Each onResume asks CollectionManager for the list with the current session id. Creating a
 * collection goes through CreateCollectionDialogFragment, which calls back into
 * onCollectionNameEntered, and that save request returns the full overview again. Both requests
 * end in showCollections on success or in CollectionsCallback on error, and both paths hide the
 * progress view and set the empty view. The collections field is the adapter's only data source,
 * so it is changed in place and the adapter is then notified, while row taps are forwarded to the
 * host activity.
 */
package com.calvafen.mobile.consumer.ui.collections.collectionsOverview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.colehaan.android.R;
import com.calvafen.mobile.consumer.login.LoginHelper;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiCallback;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiError;
import com.calvafen.mobile.consumer.predictspringapi.network.ApiSuccessListener;
import com.calvafen.mobile.consumer.ui.base.AbstractLoggingFragment;
import com.calvafen.mobile.consumer.util.Logger;
import com.calvafen.mobile.consumer.util.ToastUtils;
import com.calvafen.mobile.consumer.v2.collection.CollectionManager;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionItem;
import com.calvafen.mobile.consumer.v2.collection.model.CollectionOverview;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The list of the customer's collections, each with its first cover image and its name, and a
 * button that creates a new, empty collection. A tap opens the collection in the host.
 */
public class CollectionOverviewListFragment extends AbstractLoggingFragment
        implements CreateCollectionDialogFragment.OnCollectionCreateListener {

    /**
     * Returned by getLogger for the base fragment's logging.
     */
    private static final Logger LOG = new Logger(CollectionOverviewListFragment.class);

    /**
     * Field injection fills this in onAttach, so it is null before attach and must stay
     * non-private for Dagger to set it.
     */
    @Inject
    CollectionManager collectionFacade;

    /**
     * Backing list read by CollectionsAdapter; it is cleared and refilled rather than replaced, so
     * the adapter always reads the same instance.
     */
    private final List<CollectionItem> collections = new ArrayList<>();
    private RecyclerView collectionsList;
    private View progressView;
    private View emptyView;

    public static CollectionOverviewListFragment newInstance() {
        return new CollectionOverviewListFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so collectionFacade is already set when any later
        // lifecycle step reaches it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_collection_overview_list, container, false);
        collectionsList = view.findViewById(R.id.collections_overview_list);
        progressView = view.findViewById(R.id.collections_overview_progress);
        emptyView = view.findViewById(R.id.collections_overview_empty);
        view.findViewById(R.id.collections_overview_create).setOnClickListener(v -> onCreateClick());
        collectionsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts over the empty list; rows appear only once loadCollections delivers
        // data after onResume.
        collectionsList.setAdapter(new CollectionsAdapter());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // applyTheme takes a ViewGroup, so a root view that is not a group is left unthemed.
        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getThemeManager().applyTheme((ViewGroup) view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on other screens, such as a collection
        // changed after opening it from this list.
        loadCollections();
    }

    private void loadCollections() {
        // The spinner stays until showCollections or CollectionsCallback.onError hides it.
        progressView.setVisibility(View.VISIBLE);
        collectionFacade.getCollections(LoginHelper.getSessionId(),
                new ApiSuccessListener<>(getActivity(), this::showCollections),
                new CollectionsCallback());
    }

    private void onCreateClick() {
        // Only one create dialog is shown at a time: if a dialog with this tag is already in the
        // child fragment manager, the tap is ignored.
        if (getChildFragmentManager().findFragmentByTag("CreateCollectionDialogFragment") == null) {
            CreateCollectionDialogFragment.newInstance()
                    .show(getChildFragmentManager(), "CreateCollectionDialogFragment");
        }
    }

    /**
     * Creates an empty collection with the name, then shows the list the server returns.
     */
    @Override
    public void onCollectionNameEntered(String collectionName) {
        progressView.setVisibility(View.VISIBLE);
        // The empty list and the three nulls give the new collection no contents; because the
        // success listener is typed by showCollections, the response replaces the whole list
        // rather than adding one row.
        collectionFacade.saveCollection(LoginHelper.getSessionId(), collectionName, new ArrayList<String>(),
                null, null, null,
                new ApiSuccessListener<>(getActivity(), this::showCollections),
                new CollectionsCallback());
    }

    private void showCollections(CollectionOverview overview) {
        // Responses can arrive after the fragment has left its activity; the guard keeps them from
        // touching views that are no longer shown.
        if (!isAdded()) {
            return;
        }
        progressView.setVisibility(View.GONE);
        collections.clear();
        // A null overview is treated as no collections, so the empty view appears.
        if (overview != null) {
            collections.addAll(overview.getCollections());
        }
        collectionsList.getAdapter().notifyDataSetChanged();
        // Set after the notify so the empty view matches the list just bound: zero items shows it,
        // one or more hides it.
        emptyView.setVisibility(collections.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onCollectionClick(CollectionItem collection) {
        // Clicks are dropped when the fragment is hosted by any other activity.
        if (getActivity() instanceof CollectionOverviewActivity) {
            ((CollectionOverviewActivity) getActivity()).openCollection(collection);
        }
    }

    @Override
    protected Logger getLogger() {
        return LOG;
    }

    /**
     * Shared by the load and the create request, so both fail the same way.
     */
    private class CollectionsCallback extends ApiCallback {
        @Override
        public void onError(ApiError error) {
            if (!isAdded()) {
                return;
            }
            progressView.setVisibility(View.GONE);
            // The list already shown is kept on error; the empty view appears only if nothing had
            // loaded before.
            emptyView.setVisibility(collections.isEmpty() ? View.VISIBLE : View.GONE);
            // An error without a message ends with no toast, only the spinner hidden.
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                ToastUtils.show(error.getMessage());
            }
        }

        @Override
        public void onFailure(ApiError error) {
            // Failures are handled exactly like errors.
            onError(error);
        }
    }

    private class CollectionsAdapter extends RecyclerView.Adapter<CollectionViewHolder> {
        @Override
        public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_collection_overview, parent, false);
            return new CollectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CollectionViewHolder holder, int position) {
            // Reads the shared list by position; getItemCount returns its size, which keeps
            // positions in range.
            holder.bind(collections.get(position));
        }

        @Override
        public int getItemCount() {
            return collections.size();
        }
    }

    private class CollectionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final TextView nameText;

        CollectionViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.collection_cover_image);
            nameText = itemView.findViewById(R.id.collection_name);
        }

        void bind(final CollectionItem collection) {
            nameText.setText(collection.getName());
            List<String> covers = collection.getCoverImages();
            // Only the first cover is loaded; a collection with three covers shows covers.get(0).
            if (covers != null && !covers.isEmpty()) {
                Glide.with(coverImage).load(covers.get(0)).into(coverImage);
            } else {
                // Clearing the image keeps a recycled row from showing the previous collection's
                // cover when this one has none.
                coverImage.setImageDrawable(null);
            }
            // The listener is set again on each bind so a recycled row opens the collection it now
            // shows, not the one it held before.
            itemView.setOnClickListener(v -> onCollectionClick(collection));
        }
    }
}
