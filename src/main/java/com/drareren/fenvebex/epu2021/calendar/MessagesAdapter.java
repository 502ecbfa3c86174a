/*
 * Shows chat messages in a RecyclerView, choosing a right-hand row layout for messages whose
 * sender id matches the current user and a left-hand one for the rest. Binding fills in sender,
 * text, photo and date, and hides the text or photo view when that field is empty. A photo's
 * storage URL is first resolved to a download URL, and then Glide loads it. A tap on a loaded
 * photo passes its bitmap and view to the listener set from outside, while a long press writes the
 * bitmap as a JPEG into an app-named folder on external storage and registers it with the media
 * store.
 */
package com.drareren.fenvebex.epu2021.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.contacts.DateFormatter;
import com.drareren.fenvebex.epu2021.repository.networking.ChatMessage;
import com.drareren.fenvebex.epu2021.ui.widgets.ChatMessageViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Function2<? super Bitmap, ? super ImageView, Unit> imageClickListener;
    private final String currentUserId;
    private List<ChatMessage> messages;

    public MessagesAdapter(String currentUserId) {
        this.currentUserId = currentUserId;
        messages = new ArrayList<>();
    }

    /**
     * When bit 0 of mask is set, the given id is ignored and the signed-in user's id is used
     * instead, e.g. mask 1 takes the auth id and mask 0 keeps currentUserId.
     */
    public MessagesAdapter(String currentUserId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? signedInUserId() : currentUserId);
    }

    /**
     * Returns null when nobody is signed in, and then a message gets view type 1 only if its
     * sender id is also null.
     */
    private static String signedInUserId() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null ? null : user.getUid();
    }

    /**
     * The list is stored as given and every row is redrawn; getItemCount reads it directly
     * afterwards, so it must not be null.
     */
    public final void setMessages(List<ChatMessage> newData) {
        this.messages = newData;
        notifyDataSetChanged();
    }

    public final void setImageClickListener(Function2<? super Bitmap, ? super ImageView, Unit> imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a message sent by the current user and 0 marks anyone else's;
        // onCreateViewHolder turns the type into a layout through getLayoutRes.
        return Objects.equals(messages.get(position).getSenderId(), currentUserId) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        if (holder instanceof ChatMessageViewHolder) {
            ChatMessageViewHolder messageHolder = (ChatMessageViewHolder) holder;
            messageHolder.getSenderView().setText(message.getFullName());
            messageHolder.getTextView().setText(message.getText());
            // getText and getPhotoUrl are dereferenced here, so each message needs non-null text
            // and photo URL, and an empty string means the part is absent.
            messageHolder.getTextView().setVisibility(message.getText().length() == 0 ? View.GONE : View.VISIBLE);
            messageHolder.getImageView().setVisibility(message.getPhotoUrl().length() == 0 ? View.GONE : View.VISIBLE);
            // The image is loaded only when a photo URL is present, from its download URL.
            if (message.getPhotoUrl().length() > 0) {
                StorageReference reference = FirebaseStorage.getInstance().getReferenceFromUrl(message.getPhotoUrl());
                reference.getDownloadUrl().addOnSuccessListener(uri -> Glide.with(holder.itemView.getContext())
                        .load(uri)
                        .placeholder(R.drawable.img_message_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(messageHolder.getImageView()));
            }
            Date timestamp = message.getTimestamp();
            if (timestamp != null) {
                messageHolder.getDateView().setText(DateFormatter.INSTANCE.format(timestamp));
            }

            // A long press saves only when the image view already holds a bitmap and the message
            // has a photo URL, naming the file after the storage object's name; the press is
            // always consumed.
            messageHolder.getImageView().setOnLongClickListener(view -> {
                Drawable drawable = messageHolder.getImageView().getDrawable();
                if (drawable instanceof BitmapDrawable && message.getPhotoUrl().length() > 0) {
                    StorageReference reference =
                            FirebaseStorage.getInstance().getReferenceFromUrl(message.getPhotoUrl());
                    saveImage(
                            view.getContext(),
                            ((BitmapDrawable) drawable).getBitmap(),
                            reference.getName()
                    );
                }
                return true;
            });

            // The listener field is read at click time, so a listener set after binding still
            // receives taps.
            messageHolder.getImageView().setOnClickListener(view -> {
                Drawable drawable = messageHolder.getImageView().getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    Function2<? super Bitmap, ? super ImageView, Unit> listener = imageClickListener;
                    if (listener != null) {
                        listener.invoke(((BitmapDrawable) drawable).getBitmap(), messageHolder.getImageView());
                    }
                }
            });
        }
    }

    private final int getLayoutRes(int viewType) {
        // Type 1 inflates row_message_right and any other type inflates row_message_left.
        return viewType == 1 ? R.layout.row_message_right : R.layout.row_message_left;
    }

    /**
     * Writes to the app-named folder under external storage, using imageUrl as the file name. An
     * existing file of that name is not overwritten, only reported, and if createNewFile returns
     * false nothing is written and no toast appears.
     */
    private final void saveImage(Context context, Bitmap bitmap, String imageUrl) {
        try {
            String separator = File.separator;
            File fileDir = new File(Environment.getExternalStorageDirectory().toString()
                    + separator + context.getString(R.string.app_name));
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File file = new File(fileDir.getAbsolutePath() + separator + imageUrl);
            String toastText;
            if (file.exists()) {
                toastText = "Image already saved!";
            } else {
                if (!file.createNewFile()) {
                    return;
                }
                FileOutputStream fOut = new FileOutputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 is the highest JPEG setting; the whole image is encoded in memory
                // before a single write to the file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                fOut.write(baos.toByteArray());
                fOut.close();

                ContentValues values = new ContentValues();
                values.put("date_added", Long.valueOf(System.currentTimeMillis()));
                values.put("mime_type", "image/jpeg");
                values.put("_data", file.getAbsolutePath());
                // Adds a media store entry that points at the saved file by its absolute path in
                // the _data column, with the JPEG mime type and the current time.
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                toastText = "Image saved!";
            }
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // A folder that cannot be written leaves the image unsaved and says so.
            Toast.makeText(context, "Image not saved!", Toast.LENGTH_SHORT).show();
        } catch (Throwable thrown) {
            // Any other failure is rethrown unchanged to the caller of the long-click handler.
            throw rethrow(thrown);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
        return new ChatMessageViewHolder(view);
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
