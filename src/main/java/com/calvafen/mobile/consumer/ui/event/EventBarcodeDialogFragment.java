/*
 * Shows an event's barcode and its title, location, date and description in a dialog. Taps open a
 * map search or a calendar insert screen. newInstance stores the Event and EventCode as JSON
 * strings in the arguments, and onCreateView parses them back before onViewCreated needs them.
 * When a promotion code exists, onViewCreated renders the barcode on an io thread with RxJava. It
 * then fills each detail section or hides it when its text is empty. onDestroyView clears the
 * subscription, so a late barcode is not delivered to a view that is gone.
 */
package com.calvafen.mobile.consumer.ui.event;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.colehaan.android.R;
import com.google.gson.Gson;
import com.calvafen.mobile.consumer.CalvaFenApplication;
import com.calvafen.mobile.consumer.events.Event;
import com.calvafen.mobile.consumer.mobileconfig.MobileConfigManager;
import com.calvafen.mobile.consumer.predictspringapi.gsonapimodels.event.EventCode;
import com.calvafen.mobile.consumer.util.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Dialog that displays an event's barcode and details.
 */
public class EventBarcodeDialogFragment extends DialogFragment {

    /**
     * Stays null when no event JSON was passed, and onViewCreated then skips every detail section.
     */
    private Event event;

    private final static String ARG_EVENT = "ARG_EVENT";
    private final static String ARG_EVENT_CODE = "ARG_EVENT_CODE";

    public static EventBarcodeDialogFragment newInstance(Event event, EventCode eventCode) {
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString(ARG_EVENT, gson.toJson(event));
        args.putString(ARG_EVENT_CODE, gson.toJson(eventCode));
        final EventBarcodeDialogFragment fragment = new EventBarcodeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.event_detail_about)
    TextView aboutTv;
    @BindView(R.id.event_detail_view_map)
    TextView viewMap;
    @BindView(R.id.event_dialog_detail_image)
    ImageView barcodeImageView;
    @BindView(R.id.event_detail_add_to_calendar)
    TextView addToCalender;
    @BindView(R.id.event_detail_date)
    TextView dateTv;
    @BindView(R.id.dateHeader)
    View dateHeaderContainer;
    @BindView(R.id.locationHeader)
    View locationHeaderContainer;
    @BindView(R.id.event_detail_location)
    TextView locationTv;
    @BindView(R.id.event_dialog_detail_title)
    TextView titleTv;
    @BindView(R.id.event_dialog_detail_title_header)
    View titleHeaderView;
    @BindView(R.id.event_detail_about_header)
    View aboutHeader;

    private EventCode eventCode;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_event_barcode, container);
        ButterKnife.bind(this, view);
        // Parsing here, before onViewCreated, ensures event and eventCode are set when the views
        // are filled.
        if (getArguments() != null) {
            Gson gson = new Gson();
            String eventJson = getArguments().getString(ARG_EVENT);
            if (!TextUtils.isEmpty(eventJson)) {
                event = gson.fromJson(eventJson, Event.class);
            }
            String eventCodeJson = getArguments().getString(ARG_EVENT_CODE);
            if (!TextUtils.isEmpty(eventCodeJson)) {
                eventCode = gson.fromJson(eventCodeJson, EventCode.class);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            MobileConfigManager.getInstance().getStyleManager().applyStyles((ViewGroup) view);
        }

        if (eventCode != null && !TextUtils.isEmpty(eventCode.getPromotionCode()) ) {
            final String eventCodeString = eventCode.getPromotionCode();
            // A missing type defaults to QR, e.g. a code with an empty type is rendered as a QR
            // image.
            String type = TextUtils.isEmpty(eventCode.getCodeType()) ? "QR" : eventCode.getCodeType();
            final String eventCodeType = type;
            // The same size is passed as width and height, so the requested bitmap is square.
            final int imageSize = KeyboardUtils.dpToPx(getResources(), 200);
            // defer delays the createBarcode call until subscription, so the work runs on the io
            // scheduler from subscribeOn. observeOn brings the bitmap or error back to the main
            // thread, where the image view may be touched.
            compositeDisposable.add(Observable.defer(() -> createBarcodeSingle(eventCodeType, eventCodeString, imageSize))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::showBarcode,
                            this::onBarcodeError));
        }

        // With no event only the barcode can appear, and the detail views keep their layout
        // defaults.
        if (event == null) {
            return;
        }

        if (!TextUtils.isEmpty(event.getTitle())) {
            titleTv.setText(event.getTitle());
        } else {
            titleHeaderView.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        }

        String location = event.getLocation();
        // Each section follows one rule: non-empty text is shown and its action link turns blue.
        // Empty text hides the header, the value and the link together.
        if (!TextUtils.isEmpty(location)) {
            locationTv.setText(location);
            viewMap.setTextColor(Color.BLUE);
        } else {
            locationHeaderContainer.setVisibility(View.GONE);
            viewMap.setVisibility(View.GONE);
            locationTv.setVisibility(View.GONE);
        }

        // An empty display date also hides the add-to-calendar link, since there is nothing to
        // add.
        String date = event.getDisplayDate(getContext());
        if (!TextUtils.isEmpty(date)) {
            dateTv.setText(date);
            addToCalender.setTextColor(Color.BLUE);
        } else {
            dateHeaderContainer.setVisibility(View.GONE);
            addToCalender.setVisibility(View.GONE);
            dateTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(event.getDescription())) {
            aboutTv.setText(event.getDescription());
        } else {
            aboutHeader.setVisibility(View.GONE);
            aboutTv.setVisibility(View.GONE);
        }
    }

    private static ObservableSource<Bitmap> createBarcodeSingle(String type, String code, int imageSize) throws Exception {
        return CalvaFenApplication.createBarcode(type, code, imageSize, imageSize);
    }

    private void showBarcode(@Nullable Bitmap bitmap) throws Exception {
        // A null bitmap hides the image instead of leaving an empty box, and onBarcodeError does
        // the same for a failed render.
        if (bitmap == null) {
            barcodeImageView.setVisibility(View.GONE);
        } else {
            barcodeImageView.setImageBitmap(bitmap);
            barcodeImageView.setVisibility(View.VISIBLE);
        }
    }

    private void onBarcodeError(Throwable e) throws Exception {
        barcodeImageView.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            final Window window = dialog.getWindow();
            // Same sizing as the create dialog: 90 percent of the display width, or 0 without an
            // activity, on a transparent window background.
            window.setLayout((int) (0.9 * getScreenWidth()), LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        // clear disposes the running subscription but keeps the container usable, so a later view
        // can add to it again.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    private int getScreenWidth() {
        if (getActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
        return 0;
    }

    @OnClick
    public void cancelOnClick() {
        dismiss();
    }

    @OnClick
    public void mapOnClick() {
        if (KeyboardUtils.isActivityValid(getActivity())) {
            // The geo URI asks a map app to search for the encoded location text, e.g. "Main Hall"
            // becomes geo:0,0?q=Main%20Hall.
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+ Uri.encode(event.getLocation())));
            getActivity().startActivity(mapIntent);
        }
    }

    @OnClick
    public void dateOnClick() {
        // Prefills the calendar insert screen with the event's start, title, description,
        // location, busy status and email.
        Intent calIntent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartTime())
                .putExtra(CalendarContract.Events.TITLE, event.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, event.getDescription())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation())
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                .putExtra(Intent.EXTRA_EMAIL, event.getEmail());
        // Only a positive end time is added; otherwise the insert carries just the start time.
        if (event.getEndTime() > 0) {
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndTime());
        }
        startActivity(calIntent);
    }

}
