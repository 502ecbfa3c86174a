/*
 * Builds the home screen: a table of menu tiles described by Settings, two banner images that open
 * links, a search box with grouped suggestions, and a check of server update references. onCreate
 * inflates the binding, hands the content layout to a ViewLoadRunnable run once before the first
 * draw, wires the search listener and requests update references. Tiles come from fillRows through
 * createRow and createMenuItem, and each tile click goes through menuClickListener to a screen
 * chosen by the tile's permalink. Several paths read the SIGNHASH user preference, to gate
 * login-required tiles and to pass along with opened links.
 */
package com.drareren.fenvebex.epu2021.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.OneShotPreDrawListener;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity;
import com.drareren.fenvebex.epu2021.activities.base.Screen;
import com.drareren.fenvebex.epu2021.binding.ActivityMainBinding;
import com.drareren.fenvebex.epu2021.device.PreferenceStore;
import com.drareren.fenvebex.epu2021.contacts.DpConverterKt;
import com.drareren.fenvebex.epu2021.contacts.Navigator;
import com.drareren.fenvebex.epu2021.contacts.NullChecks;
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract;
import com.drareren.fenvebex.epu2021.model.ContentItem;
import com.drareren.fenvebex.epu2021.model.DocumentItem;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.model.Session;
import com.drareren.fenvebex.epu2021.model.Settings;
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults;
import com.drareren.fenvebex.epu2021.response.UpdateRefResponse;
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus;
import com.drareren.fenvebex.epu2021.services.sync.DocumentSyncService;
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory;
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView;
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration;

import kotlin.collections.CollectionsKt;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

/**
 * The home screen activity, built on BaseNavActivity. It asks only for the SETTINGS sync category
 * and reports itself as Screen.MAIN. Its shared state is the view binding and a cached home
 * height. Every method that touches views dereferences binding, so none of them may run before
 * onCreate has assigned it.
 */
public final class MainActivity extends BaseNavActivity {

    /**
     * Assigned once in onCreate before setContentView. The banner, grid and search code all read
     * it, so calling them earlier throws a NullPointerException.
     */
    private ActivityMainBinding binding;
    /**
     * Starts at 0 and is never changed by the activity's own methods; it is read and written only
     * through getHomeHeight and setHomeHeight.
     */
    private int homeHeight = 0;

    /**
     * These static methods let the nested listener classes and other code in this package reach
     * MainActivity's private members and fields.
     */
    public static final void bindFirstBanner(MainActivity activity, String url) {
        // The first banner is the bottom image of the home content; a null url leaves that image
        // without a click listener.
        activity.setFirstBannerLink(url);
    }

    /**
     * The second banner is the top image of the home content, with the same null rule as the
     * first.
     */
    public static final void bindSecondBanner(MainActivity activity, String url) {
        activity.setSecondBannerLink(url);
    }

    /**
     * Returns the number of rows the menu tiles need, or 0 when Settings has no menu items; see
     * countRows for the arithmetic.
     */
    public static final int countGridRows(MainActivity activity, Settings settings) {
        return activity.countRows(settings);
    }

    public static final ActivityMainBinding getBinding(MainActivity activity) {
        return activity.binding;
    }

    public static final int getHomeHeight(MainActivity activity) {
        return activity.homeHeight;
    }

    /**
     * Returns the activity's PreferenceStore, the same object the sign-hash reads in this class
     * use.
     */
    public static final PreferenceStore access$getPreferences(MainActivity activity) {
        return activity.getPreferences();
    }

    /**
     * Sizes the tile table for the given row count inside the given pixel height.
     */
    public static final void updateRowHeight(MainActivity activity, int rows, int height) {
        activity.updateGridHeight(rows, height);
    }

    /**
     * The only place that writes homeHeight.
     */
    public static final void setHomeHeight(MainActivity activity, int height) {
        activity.homeHeight = height;
    }

    /**
     * Rebuilds the tile table with exactly totalRows rows.
     */
    public static final void fillGridRows(MainActivity activity, Settings settings, int totalRows) {
        activity.fillRows(settings, totalRows);
    }

    /**
     * Left empty; all view setup happens in onCreate instead.
     */
    @Override
    public void onInitView(Bundle savedInstance, Intent intent) {
    }

    /**
     * The returned array has a single entry, so the home screen takes part in the settings sync
     * only.
     */
    @Override
    public SyncCategory[] getSyncServices() {
        return new SyncCategory[]{
                SyncCategory.SETTINGS
        };
    }

    @Override
    public Screen getPageType() {
        return Screen.MAIN;
    }

    @Override
    public void onActionSelected(View view) {
        // Do none
    }


    /**
     * Sets a click listener on the bottom banner image. A null url returns without touching the
     * image, so a listener set earlier stays in place. On click the sign hash is read, its
     * presence is logged, and the url opens in the browser with an empty title and the hash, which
     * may be null.
     */
    private void setFirstBannerLink(String url) {
        if (url != null) {
            binding.contentHome.homeBottomImage.setOnClickListener(view -> {
                // Reads the user's sign hash from the preference store
                PreferenceStore prefs = getPreferences();
                PreferenceStore.PreferenceKey key = PreferenceStore.UserKey.SIGNHASH;
                String str = null;
                SharedPreferences pref;
                // The key's class picks the SharedPreferences file. SIGNHASH is a UserKey, so the
                // user preferences are used; a key of any other class throws
                // IllegalArgumentException.
                if (key instanceof PreferenceStore.UpdateKey)
                    pref = prefs.getUpdatePrefs();
                else if (key instanceof PreferenceStore.UserKey)
                    pref = prefs.getUserPrefs();
                else if (key instanceof PreferenceStore.SplashKey)
                    pref = prefs.getSplashPrefs();
                else if (key instanceof PreferenceStore.PopupKey)
                    pref = prefs.getFirstOpenPopupPrefs();
                else if (key instanceof PreferenceStore.GdprKey)
                    pref = prefs.getGdprPrefs();
                else
                    throw new IllegalArgumentException("Must choice BaseField class");

                // The stored type is chosen by comparing lowercased class simple names under
                // Locale.ROOT, so the result does not depend on the device locale.
                String simpleName = String.class.getSimpleName();
                Locale locale = Locale.ROOT;
                String lowerCase = simpleName.toLowerCase(locale);
                String simpleName2 = String.class.getSimpleName();
                String lowerCase2 = simpleName2.toLowerCase(locale);
                // Both names come from String, so this branch runs and the value is read with
                // getString.
                if (lowerCase.equals(lowerCase2)) {
                    // getString returns the default null when the key has never been written,
                    // leaving str null.
                    String str3 = pref.getString(key.get(), null);
                    if (str3 != null) {
                        str = str3;
                    }
                } else {
                    String simpleName3 = boolean.class.getSimpleName();
                    String lowerCase3 = simpleName3.toLowerCase(locale);

                    if (lowerCase.equals(lowerCase3)) {
                        str = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                    } else {
                        String simpleName4 = int.class.getSimpleName();
                        String lowerCase4 = simpleName4.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase4)) {
                            str = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                        } else {
                            String simpleName5 = float.class.getSimpleName();
                            String lowerCase5 = simpleName5.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase5)) {
                                str = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                            }
                            else {
                                String simpleName6 = long.class.getSimpleName();
                                String lowerCase6 = simpleName6.toLowerCase(locale);

                                if (lowerCase.equals(lowerCase6)) {
                                    str = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                                }
                            }
                        }
                    }
                }
                // The log records only whether a hash exists and never the hash itself.
                Log.i("Tessaly", "MainActivity addBottomBannerInteraction : "
                        + (str == null ? "no sign hash" : "sign hash present"));

                // The hash is read again from the same preference file and key; this second read
                // is the value handed to the browser.
                prefs = getPreferences();
                if (key instanceof PreferenceStore.UpdateKey)
                    pref = prefs.getUpdatePrefs();
                else if (key instanceof PreferenceStore.UserKey)
                    pref = prefs.getUserPrefs();
                else if (key instanceof PreferenceStore.SplashKey)
                    pref = prefs.getSplashPrefs();
                else if (key instanceof PreferenceStore.PopupKey)
                    pref = prefs.getFirstOpenPopupPrefs();
                else if (key instanceof PreferenceStore.GdprKey)
                    pref = prefs.getGdprPrefs();
                else
                    throw new IllegalArgumentException("Must choice BaseField class");

                simpleName = String.class.getSimpleName();
                lowerCase = simpleName.toLowerCase(locale);
                simpleName2 = String.class.getSimpleName();
                lowerCase2 = simpleName2.toLowerCase(locale);
                String signHash = null;
                if (lowerCase.equals(lowerCase2)) {
                    String str3 = pref.getString(key.get(), null);
                    if (str3 != null) {
                        signHash = str3;
                    }
                } else {
                    String simpleName3 = boolean.class.getSimpleName();
                    String lowerCase3 = simpleName3.toLowerCase(locale);

                    if (lowerCase.equals(lowerCase3)) {
                        signHash = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                    } else {
                        String simpleName4 = int.class.getSimpleName();
                        String lowerCase4 = simpleName4.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase4)) {
                            signHash = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                        } else {
                            String simpleName5 = float.class.getSimpleName();
                            String lowerCase5 = simpleName5.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase5)) {
                                signHash = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                            }
                            else {
                                String simpleName6 = long.class.getSimpleName();
                                String lowerCase6 = simpleName6.toLowerCase(locale);

                                if (lowerCase.equals(lowerCase6)) {
                                    signHash = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                                }
                            }
                        }
                    }
                }
                // The title argument is an empty string here, while a tile opened the same way
                // passes its own title.
                Navigator.INSTANCE.openUrlInBrowser(
                        MainActivity.this,
                        url,
                        "",
                        signHash
                );
            });
        }
    }

    /**
     * Sets the click listener on the top banner image. As with the first banner, a null url leaves
     * any earlier listener in place. On click the sign hash is read once, without logging, and the
     * url opens in the browser with an empty title.
     */
    private void setSecondBannerLink(String url) {
        if (url != null) {
            binding.contentHome.homeTopImage.setOnClickListener(view -> {
                // Reads the user's sign hash from the preference store
                PreferenceStore prefs = getPreferences();
                // Same SIGNHASH UserKey as the other reads, so the user preferences file is
                // consulted.
                PreferenceStore.PreferenceKey key = PreferenceStore.UserKey.SIGNHASH;
                String signHash = null;
                SharedPreferences pref;
                if (key instanceof PreferenceStore.UpdateKey)
                    pref = prefs.getUpdatePrefs();
                else if (key instanceof PreferenceStore.UserKey)
                    pref = prefs.getUserPrefs();
                else if (key instanceof PreferenceStore.SplashKey)
                    pref = prefs.getSplashPrefs();
                else if (key instanceof PreferenceStore.PopupKey)
                    pref = prefs.getFirstOpenPopupPrefs();
                else if (key instanceof PreferenceStore.GdprKey)
                    pref = prefs.getGdprPrefs();
                else
                    throw new IllegalArgumentException("Must choice BaseField class");

                String simpleName = String.class.getSimpleName();
                Locale locale = Locale.ROOT;
                String lowerCase = simpleName.toLowerCase(locale);
                String simpleName2 = String.class.getSimpleName();
                String lowerCase2 = simpleName2.toLowerCase(locale);
                if (lowerCase.equals(lowerCase2)) {
                    // A missing key gives null, and the link then opens without a sign hash.
                    String str3 = pref.getString(key.get(), null);
                    if (str3 != null) {
                        signHash = str3;
                    }
                } else {
                    String simpleName3 = boolean.class.getSimpleName();
                    String lowerCase3 = simpleName3.toLowerCase(locale);

                    if (lowerCase.equals(lowerCase3)) {
                        signHash = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                    } else {
                        String simpleName4 = int.class.getSimpleName();
                        String lowerCase4 = simpleName4.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase4)) {
                            signHash = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                        } else {
                            String simpleName5 = float.class.getSimpleName();
                            String lowerCase5 = simpleName5.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase5)) {
                                signHash = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                            }
                            else {
                                String simpleName6 = long.class.getSimpleName();
                                String lowerCase6 = simpleName6.toLowerCase(locale);

                                if (lowerCase.equals(lowerCase6)) {
                                    signHash = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                                }
                            }
                        }
                    }
                }
                Navigator.INSTANCE.openUrlInBrowser(
                        MainActivity.this,
                        url,
                        "",
                        signHash
                );
            });
        }
    }

    /**
     * Returns how many rows are needed to hold every menu tile when each row has columnCount
     * spans. The spans of all items are summed and divided by the column count, rounding up.
     * Example: 3 columns and spans 1, 2, 1, 1 give 5 spans; 5 / 3 is 1 with remainder 2, so 2
     * rows. A null item list returns 0, but with a list present, even an empty one, a column count
     * of 0 throws ArithmeticException.
     */
    private int countRows(Settings settings) {
        int columns = settings.getColumnCount();
        RealmList<ContentItem> items = settings.getMenuItems();
        if (items == null) {
            return 0;
        }
        int iconCount = 0;
        for (ContentItem item : items) {
            // Every item counts with its column span, so a span-2 item fills two columns in this
            // count.
            iconCount += item.getColumnSpan();
        }

        int rows = iconCount / columns;
        // Any leftover spans need one more, partly filled row.
        return (iconCount % columns != 0 ? rows + 1 : rows);
    }


    /**
     * Builds one menu tile as a RelativeLayout whose children are added in drawing order: optional
     * background image, optional tinted overlay, caption, and optional icon above the caption.
     * Later children draw on top, so the caption and icon stay visible over the image and tint.
     * The tile also gets ripple feedback and a click listener, and for a login-required item it
     * may start the document sync.
     */
    private RelativeLayout createMenuItem(ContentItem menu, Context context) {
        RelativeLayout menuItem = new RelativeLayout(context);
        {
            // A null background image leaves the tile without an image layer; an empty string
            // still creates the ImageView and passes it to Glide.
            String image = menu.getBackgroundImage();
            if (image != null) {
                ImageView icon = new ImageView(menuItem.getContext());

                // Glide loads the image asynchronously, so the ImageView is empty until the load
                // finishes.
                Glide.with(menuItem.getContext())
                        .load(image)
                        .into(icon);

                // Added without layout params, so the image uses RelativeLayout's default
                // wrap-content size.
                menuItem.addView(icon);
            }
        }

        // Width 0 with weight 1.0 makes every tile in a row share the row width equally; the
        // item's column span is not used here, only when fillRows decides where a row ends.
        TableRow.LayoutParams pm = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // Padding values are raw pixels, not dp.
        menuItem.setPadding(2, 2, 2, 2);
        menuItem.setLayoutParams(pm);
        {
            CharSequence seq = menu.getBackgroundColor();
            // Null and empty colors both skip the overlay.
            if (!(seq == null || seq.length() == 0)) {
                View bgContainer = new View(menuItem.getContext());
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so a non-empty color must be in a format it accepts.
                ColorDrawable bgColor = new ColorDrawable(Color.parseColor(menu.getBackgroundColor()));
                // Alpha 76 of 255 makes the tint about 30 percent opaque, so the background image
                // shows through.
                bgColor.setAlpha(76);
                bgContainer.setBackground(bgColor);
                // The tint covers the whole tile.
                menuItem.addView(bgContainer, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // The horizontal margin comes from a dimension resource already converted to pixels;
            // vertical margins stay 0.
            int textMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_4dp);
            textParams.setMargins(textMargin, 0, textMargin, 0);

            CharSequence seq1 = menu.getIconUrl();
            // A non-empty icon url decides the layout: with an icon the caption sits along the
            // bottom edge at full width, otherwise it is centered in the tile.
            boolean textWithIconItem = !(seq1 == null || seq1.length() == 0);
            if (textWithIconItem) {
                textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            TextView caption = new TextView(menuItem.getContext());
            {
                Integer id = menu.getViewId();
                // The caption needs an id because the icon is positioned ABOVE it by that id; a
                // tile without a view id gets a generated one.
                caption.setId(id != null ? id : View.generateViewId());
                caption.setText(menu.getTitle());
                caption.setGravity(Gravity.CENTER);
                // At least two lines of height are kept even for a one-line title, so captions
                // take the same space across tiles.
                caption.setMinLines(2);
                // The unit is COMPLEX_UNIT_PX, so the dimension is used as
                // already-converted pixels and is not scaled again.
                caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, caption.getResources().getDimension(R.dimen.home_text_size_11));
                {
                    CharSequence seqNxt = menu.getTextColor();
                    if (!(seqNxt == null || seqNxt.length() == 0)) {
                        // Like the background color, the text color must be parseable by
                        // Color.parseColor or this throws.
                        caption.setTextColor(Color.parseColor(menu.getTextColor()));
                    }
                }
            }

            // The caption must be added before the icon's rules are built, because the icon is
            // placed above the caption's id.
            menuItem.addView(caption, textParams);
            if (textWithIconItem) {
                // The icon is a square of this pixel size, with an 8dp margin on the top and sides
                // but none toward the caption.
                int iconSize = context.getResources().getDimensionPixelSize(R.dimen.home_icon_size);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);

                int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_8dp);
                iconParams.setMargins(margin, margin, margin, 0);
                iconParams.addRule(RelativeLayout.ABOVE, caption.getId());
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                ImageView icon = new ImageView(menuItem.getContext());
                // This load uses the application context, while the background image load uses the
                // tile's context.
                Glide.with(getApplicationContext())
                        .load(menu.getIconUrl())
                        .into(icon);
                menuItem.addView(icon, iconParams);
            }
        }

        // Resolves the theme's selectableItemBackground so a tap on the tile shows the standard
        // touch feedback.
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        menuItem.setBackgroundResource(outValue.resourceId);
        // Clicks go through the static onMenuItemClicked to menuClickListener, so the tile action
        // lives in one place.
        menuItem.setOnClickListener(view -> onMenuItemClicked(this, menu, view));

        // For a login-required item, the document sync starts while the tile is built, not when it
        // is clicked. The start happens once per such tile per build, so a grid with two
        // login-required tiles calls it twice on each fill while a hash is stored.
        if (menu.isLoginRequired()) {
            // Starts the document sync when the user is logged in
            PreferenceStore prefs = getPreferences();
            PreferenceStore.PreferenceKey key = PreferenceStore.UserKey.SIGNHASH;
            String str = null;
            SharedPreferences pref;
            if (key instanceof PreferenceStore.UpdateKey)
                pref = prefs.getUpdatePrefs();
            else if (key instanceof PreferenceStore.UserKey)
                pref = prefs.getUserPrefs();
            else if (key instanceof PreferenceStore.SplashKey)
                pref = prefs.getSplashPrefs();
            else if (key instanceof PreferenceStore.PopupKey)
                pref = prefs.getFirstOpenPopupPrefs();
            else if (key instanceof PreferenceStore.GdprKey)
                pref = prefs.getGdprPrefs();
            else
                throw new IllegalArgumentException("Must choice BaseField class");

            String simpleName = String.class.getSimpleName();
            Locale locale = Locale.ROOT;
            String lowerCase = simpleName.toLowerCase(locale);
            String simpleName2 = String.class.getSimpleName();
            String lowerCase2 = simpleName2.toLowerCase(locale);
            if (lowerCase.equals(lowerCase2)) {
                String str3 = pref.getString(key.get(), null);
                if (str3 != null) {
                    str = str3;
                }
            } else {
                String simpleName3 = boolean.class.getSimpleName();
                String lowerCase3 = simpleName3.toLowerCase(locale);

                if (lowerCase.equals(lowerCase3)) {
                    str = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                } else {
                    String simpleName4 = int.class.getSimpleName();
                    String lowerCase4 = simpleName4.toLowerCase(locale);

                    if (lowerCase.equals(lowerCase4)) {
                        str = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                    } else {
                        String simpleName5 = float.class.getSimpleName();
                        String lowerCase5 = simpleName5.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase5)) {
                            str = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                        }
                        else {
                            String simpleName6 = long.class.getSimpleName();
                            String lowerCase6 = simpleName6.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase6)) {
                                str = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                            }
                        }
                    }
                }
            }
            // Logged in means a stored sign hash that is neither null nor empty.
            boolean isLoggedIn = !(str == null || str.length() <= 0);
            if (isLoggedIn) {
                DocumentSyncService.Launcher.start(this);
            }
        }
        return menuItem;
    }

    /**
     * Ignores the clicked view and forwards only the tile's item.
     */
    private static final void onMenuItemClicked(MainActivity activity, ContentItem menu, View view) {
        activity.menuClickListener.invoke(menu);
    }

    /**
     * The tile click handler, created when the activity is constructed. invoke hands the item to
     * onItemSelected, and always returns Unit.
     */
    private final Function1<ContentItem, Unit> menuClickListener = new Function1<ContentItem, Unit>() {

        @Override
        public Unit invoke(ContentItem item) {
            onItemSelected(item);
            return Unit.INSTANCE;
        }

        // Completion callback for the messaging token request made for ExternalWebUrl tiles. A
        // failed task returns without opening anything; on success only completion matters, and
        // the link opens in the browser with the tile's title and the stored sign hash.
        private void onTokenReady(MainActivity activity, String link, ContentItem item, Task<String> task) {
            if (!task.isSuccessful()) {
                return;
            }
            String title = item.getTitle();
            // The sign hash is read here at completion time, so it reflects any login or logout
            // that happened while the token was pending.
            PreferenceStore prefs = activity.getPreferences();
            PreferenceStore.PreferenceKey key = PreferenceStore.UserKey.SIGNHASH;
            SharedPreferences pref;
            if (key instanceof PreferenceStore.UpdateKey)
                pref = prefs.getUpdatePrefs();
            else if (key instanceof PreferenceStore.UserKey)
                pref = prefs.getUserPrefs();
            else if (key instanceof PreferenceStore.SplashKey)
                pref = prefs.getSplashPrefs();
            else if (key instanceof PreferenceStore.PopupKey)
                pref = prefs.getFirstOpenPopupPrefs();
            else if (key instanceof PreferenceStore.GdprKey)
                pref = prefs.getGdprPrefs();
            else
                throw new IllegalArgumentException("Must choice BaseField class");

            String simpleName = String.class.getSimpleName();
            Locale locale = Locale.ROOT;
            String lowerCase = simpleName.toLowerCase(locale);
            String simpleName2 = String.class.getSimpleName();
            String lowerCase2 = simpleName2.toLowerCase(locale);
            String signHash = null;
            if (lowerCase.equals(lowerCase2)) {
                String str3 = pref.getString(key.get(), null);
                if (str3 != null) {
                    signHash = str3;
                }
            } else {
                String simpleName3 = boolean.class.getSimpleName();
                String lowerCase3 = simpleName3.toLowerCase(locale);

                if (lowerCase.equals(lowerCase3)) {
                    signHash = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                } else {
                    String simpleName4 = int.class.getSimpleName();
                    String lowerCase4 = simpleName4.toLowerCase(locale);

                    if (lowerCase.equals(lowerCase4)) {
                        signHash = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                    } else {
                        String simpleName5 = float.class.getSimpleName();
                        String lowerCase5 = simpleName5.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase5)) {
                            signHash = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                        }
                        else {
                            String simpleName6 = long.class.getSimpleName();
                            String lowerCase6 = simpleName6.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase6)) {
                                signHash = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                            }
                        }
                    }
                }
            }
            Navigator.INSTANCE.openUrlInBrowser(activity, link, title, signHash);
        }

        // Handles a tile tap in two steps. A login-required item first needs a stored, non-empty
        // sign hash, or a short toast asks for login and nothing opens. The item's permalink then
        // picks the target screen, with a default toast for any value not listed.
        public final void onItemSelected(ContentItem it) {
            if (it.isLoginRequired()) {
                PreferenceStore prefs = getPreferences();
                PreferenceStore.PreferenceKey key = PreferenceStore.UserKey.SIGNHASH;
                SharedPreferences pref;
                if (key instanceof PreferenceStore.UpdateKey)
                    pref = prefs.getUpdatePrefs();
                else if (key instanceof PreferenceStore.UserKey)
                    pref = prefs.getUserPrefs();
                else if (key instanceof PreferenceStore.SplashKey)
                    pref = prefs.getSplashPrefs();
                else if (key instanceof PreferenceStore.PopupKey)
                    pref = prefs.getFirstOpenPopupPrefs();
                else if (key instanceof PreferenceStore.GdprKey)
                    pref = prefs.getGdprPrefs();
                else
                    throw new IllegalArgumentException("Must choice BaseField class");

                String simpleName = String.class.getSimpleName();
                Locale locale = Locale.ROOT;
                String lowerCase = simpleName.toLowerCase(locale);
                String simpleName2 = String.class.getSimpleName();
                String lowerCase2 = simpleName2.toLowerCase(locale);
                String str = null;
                if (lowerCase.equals(lowerCase2)) {
                    String str3 = pref.getString(key.get(), null);
                    if (str3 != null) {
                        str = str3;
                    }
                } else {
                    String simpleName3 = boolean.class.getSimpleName();
                    String lowerCase3 = simpleName3.toLowerCase(locale);

                    if (lowerCase.equals(lowerCase3)) {
                        str = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                    } else {
                        String simpleName4 = int.class.getSimpleName();
                        String lowerCase4 = simpleName4.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase4)) {
                            str = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                        } else {
                            String simpleName5 = float.class.getSimpleName();
                            String lowerCase5 = simpleName5.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase5)) {
                                str = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                            }
                            else {
                                String simpleName6 = long.class.getSimpleName();
                                String lowerCase6 = simpleName6.toLowerCase(locale);

                                if (lowerCase.equals(lowerCase6)) {
                                    str = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                                }
                            }
                        }
                    }
                }
                // Both a missing key and an empty string count as logged out.
                if (str == null || str.length() == 0) {
                    Toast.makeText(MainActivity.this, getString(R.string.login_required), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            String permalink = it.getPermalink();

            // String.valueOf turns a null permalink into the text "null", which matches no case
            // and falls to the default toast instead of throwing in the switch.
            switch (String.valueOf(permalink)) {
                case "ExternalWebUrl":
                    String link = it.getLink();
                    // Without a link the tap does nothing, and the token is never requested.
                    if (link == null) {
                        return;
                    }
                    MainActivity activity = MainActivity.this;
                    // The browser opens only after the token request completes, through
                    // onTokenReady; link and item are captured for that later call.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onTokenReady(
                            activity,
                            link,
                            it,
                            task
                    ));
                    break;
                // Opens the link in an in-app web page with the tile title and sign hash. Unlike
                // the external case, a null link is not checked here and is passed on as is.
                case "InternalWebUrl": {
                    String title = it.getTitle();
                    String webLink = it.getLink();
                    PreferenceStore prefs = getPreferences();
                    PreferenceStore.PreferenceKey key = PreferenceStore.UserKey.SIGNHASH;
                    SharedPreferences pref;
                    if (key instanceof PreferenceStore.UpdateKey)
                        pref = prefs.getUpdatePrefs();
                    else if (key instanceof PreferenceStore.UserKey)
                        pref = prefs.getUserPrefs();
                    else if (key instanceof PreferenceStore.SplashKey)
                        pref = prefs.getSplashPrefs();
                    else if (key instanceof PreferenceStore.PopupKey)
                        pref = prefs.getFirstOpenPopupPrefs();
                    else if (key instanceof PreferenceStore.GdprKey)
                        pref = prefs.getGdprPrefs();
                    else
                        throw new IllegalArgumentException("Must choice BaseField class");

                    String simpleName = String.class.getSimpleName();
                    Locale locale = Locale.ROOT;
                    String lowerCase = simpleName.toLowerCase(locale);
                    String simpleName2 = String.class.getSimpleName();
                    String lowerCase2 = simpleName2.toLowerCase(locale);
                    String signHash = null;
                    if (lowerCase.equals(lowerCase2)) {
                        String str3 = pref.getString(key.get(), null);
                        if (str3 != null) {
                            signHash = str3;
                        }
                    } else {
                        String simpleName3 = boolean.class.getSimpleName();
                        String lowerCase3 = simpleName3.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase3)) {
                            signHash = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                        } else {
                            String simpleName4 = int.class.getSimpleName();
                            String lowerCase4 = simpleName4.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase4)) {
                                signHash = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                            } else {
                                String simpleName5 = float.class.getSimpleName();
                                String lowerCase5 = simpleName5.toLowerCase(locale);

                                if (lowerCase.equals(lowerCase5)) {
                                    signHash = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                                }
                                else {
                                    String simpleName6 = long.class.getSimpleName();
                                    String lowerCase6 = simpleName6.toLowerCase(locale);

                                    if (lowerCase.equals(lowerCase6)) {
                                        signHash = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                                    }
                                }
                            }
                        }
                    }
                    Navigator.INSTANCE.openWebPage(
                            MainActivity.this,
                            title,
                            webLink,
                            signHash
                    );
                    break;
                }
                case "Exhibitors":
                    // A null title becomes an empty string for this and the following screens.
                    Navigator.INSTANCE.openExhibitors(
                            MainActivity.this,
                            it.getTitle() != null ? it.getTitle() : ""
                    );
                    break;
                case "ExhibitionMap":
                    // Both location arguments are null, so the floor plan opens without a
                    // preselected place.
                    Navigator.INSTANCE.openFloorPlan(
                            MainActivity.this,
                            null,
                            null,
                            it.getTitle() != null ? it.getTitle() : ""
                    );
                    break;
                case "Selfie":
                    Navigator.INSTANCE.openCamera(
                            MainActivity.this,
                            it.getTitle() != null ? it.getTitle() : ""
                    );
                    break;
                case "Abstracts":
                    Navigator.INSTANCE.openAbstract(
                            MainActivity.this,
                            it.getTitle() != null ? it.getTitle() : ""
                    );
                    break;
                case "Doc":
                    // Zero documents do nothing, one opens directly, and more than one opens the
                    // list. Example: a single stored document opens with its own title, not the
                    // tile's.
                    RealmResults<DocumentItem> docs = getRepository().getDocuments();
                    if (docs.size() == 0) {
                        return;
                    }
                    if (docs.size() == 1) {
                        DocumentItem doc = docs.first();
                        // A non-empty result should have a first element; the null check still
                        // returns without opening anything.
                        if (doc == null) {
                            return;
                        }
                        Navigator.INSTANCE.openDocument(
                                MainActivity.this,
                                doc.getTitle() != null ? doc.getTitle() : "",
                                doc
                        );
                    } else {
                        // The tile title is passed without the empty-string default the other
                        // screens get, so it may be null here.
                        Navigator.INSTANCE.openDocumentList(
                                MainActivity.this,
                                it.getTitle()
                        );
                    }
                    break;
                case "Scan":
                    // The QR reader gets no title.
                    Navigator.INSTANCE.openQrReader(MainActivity.this);
                    break;
                case "Agenda":
                    Navigator.INSTANCE.openMyVisits(
                            MainActivity.this,
                            it.getTitle() != null ? it.getTitle() : ""
                    );
                    break;
                case "Faculties":
                    Navigator.INSTANCE.openFaculty(
                            MainActivity.this,
                            it.getTitle() != null ? it.getTitle() : ""
                    );
                    break;
                case "Programme":
                    Navigator.INSTANCE.openProgram(
                            MainActivity.this,
                            it.getTitle() != null ? it.getTitle() : ""
                    );
                    break;
                case "Networking":
                    Navigator.INSTANCE.openNetworking(
                            MainActivity.this,
                            it.getTitle() != null ? it.getTitle() : ""
                    );
                    break;
                default:
                    // The message is a fixed English string, not a string resource like the login
                    // message.
                    Toast.makeText(MainActivity.this, "The selected page is under development", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Creates an empty horizontal row for the tile table. Height 0 with weight 1.0 makes all rows
     * share the table's height equally, so setting the table height in updateGridHeight sets each
     * row's height too.
     */
    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(MainActivity.this);
        {
            row.setOrientation(LinearLayout.HORIZONTAL);

            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0, 1.0f
            );
            row.setLayoutParams(params);
        }
        return row;
    }

    /**
     * Picks a row height in pixels for the grid. It starts with at most maxRows visible rows and,
     * while a row would be under 77 dp, retries with one fewer row so each row gets taller.
     * Example: height 600 px, rows 6, maxRows 5 gives 120 px; if 120 px is under 77 dp on the
     * device, the next try uses 4 and gives 150 px. While rows is not above maxRows, the result is
     * height / rows, so it only grows once maxRows drops below rows. It stops at one row, however
     * small that row is; rows of 0 throws on the first call.
     */
    private int computeIconSize(int rows, int height, int maxRows) {
        int rowHeight = rows > maxRows ? height / maxRows : height / rows;
        // The 77 dp threshold is checked after converting the pixel height with pxToDp, so the
        // outcome depends on the screen density.
        return maxRows > 1 && DpConverterKt.pxToDp(rowHeight) < 77 ?
                computeIconSize(rows, height, maxRows - 1) :
                rowHeight;
    }

    /**
     * Sets the tile table's height to rows times the chosen row height, starting with at most five
     * visible rows. Example: 6 rows in 600 px gives 120 px per row if that is at least 77 dp, so
     * the table becomes 720 px, taller than the given height. For 3 rows in 600 px each row gets
     * 200 px and the table stays at 600 px; integer division can make it a few pixels shorter, as
     * 7 rows in 601 px gives 120 times 7.
     */
    private void updateGridHeight(int rows, int height) {
        int size = computeIconSize(rows, height, 5);
        int totalHeight = rows * size;

        // The existing params object is changed and then set again, because setLayoutParams is
        // what makes the table lay itself out with the new height.
        ViewGroup.LayoutParams param = binding.contentHome.homeTable.getLayoutParams();
        param.height = totalHeight;
        binding.contentHome.homeTable.setLayoutParams(param);
    }

    /**
     * Clears the tile table and builds exactly totalRows rows, filling each with items in order
     * until their summed spans reach the column count. Example: 3 columns, spans 1, 1, 1, 2, 1 and
     * 2 rows give items 0 to 2 in the first row and items 3 and 4 in the second. Rows left once
     * items run out are still added empty, so the weighted row heights stay equal. A null item
     * list returns before clearing, leaving the old tiles; totalRows of 0 or less leaves the table
     * empty.
     */
    private void fillRows(Settings settings, int totalRows) {
        RealmList<ContentItem> items = settings.getMenuItems();
        if (items == null) return;

        // Removing the old rows first keeps repeated calls from stacking a second grid under the
        // first.
        binding.contentHome.homeTable.removeAllViews();

        int itemCount = items.size();
        int processedRows = 0;
        // The do-while body would otherwise run once even for zero rows, so this check guards it.
        if (totalRows > 0) {
            int processedItems = 0;
            do {
                processedRows++;
                LinearLayout row = createRow();
                {
                    // Once every item is placed, later rows skip this block and are added empty.
                    if (processedItems < itemCount) {
                        int iconCount = 0;
                        int i = processedItems;

                        do {
                            ContentItem menu = items.get(i++);
                            // A null item adds no span and no tile, so it does not count toward
                            // ending the row.
                            if (menu != null) {
                                iconCount += menu.getColumnSpan();

                                RelativeLayout menuItem = createMenuItem(menu, this);
                                row.addView(menuItem);

                                // A row ends once the summed span reaches the column count; spans
                                // that skip past it, for example 2+2 with 3 columns, end it too.
                                if (iconCount >= settings.getColumnCount()) {
                                    processedItems = i;
                                    break;
                                }
                            }
                        } while (i < itemCount);
                        // A last row that the items ran out on ends the items too.
                        processedItems = i;
                    }
                }
                binding.contentHome.homeTable.addView(row);
            } while (processedRows < totalRows);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before any view work.
        super.onCreate(savedInstanceState);

        ActivityMainBinding binding = ActivityMainBinding.inflate(
                getLayoutInflater()
        );
        // The field is set before setContentView and before any listener is registered, since
        // every later method reads it.
        this.binding = binding;
        setContentView(binding.getRoot());


        Log.i("Tessaly", "Data here:");

        // The content layout is the view whose first layout must finish before the tile grid can
        // be sized.
        RelativeLayout view = binding.contentHome.contentLayout;

        // OneShotPreDrawListener runs the runnable once, just before the content layout first
        // draws, when its size is known, and then removes itself.
        OneShotPreDrawListener.add(view, new ViewLoadRunnable(view, MainActivity.this));

        SuggestionAdapter adapter = new SuggestionAdapter();
        // Suggestions show in a list with dividers between entries; the adapter's items are
        // replaced on each text change.
        binding.recyclerViewSearchSuggestions.addItemDecoration(new DividerItemDecoration());
        binding.recyclerViewSearchSuggestions.setAdapter(adapter);

        binding.searchViewMain.setListener(new SearchView.SearchListener() {
            @Override
            public void onReset() {
                // Reset only collapses the suggestions; the adapter keeps its last items until the
                // next text change.
                binding.expandableLayoutSearchSuggestions.collapse();
            }

            // Rebuilds the suggestion list on each change. Null text is ignored and leaves the
            // list as it was. Text under 3 characters collapses the panel and clears the list.
            // Longer text builds up to four sections, programme, faculty, exhibitor and abstracts,
            // each with a header followed by at most three results, and expands the panel even
            // when all four searches come back empty.
            @Override
            public void onTextChanged(String str) {
                if (str != null) {
                    final MainActivity activity = MainActivity.this;

                    List list = new ArrayList<>();
                    if (str.length() >= 3) {
                        // The session result is used without a null check, so searchSessions must
                        // return a list; the other three searches may return null.
                        List<Session> sessions = activity.getRepository().searchSessions(str);
                        if (!sessions.isEmpty()) {
                            list.add(new Header(activity.getString(R.string.program)));
                            if (sessions.size() > 3) {
                                // IntRange(0, 2) is inclusive, so slice keeps indexes 0, 1 and 2.
                                // Example: 5 matching sessions give the header plus the first 3.
                                list.addAll(CollectionsKt.slice(sessions, new IntRange(0, 2)));
                            } else {
                                list.addAll(CollectionsKt.toList(sessions));
                            }
                        }
                        List<FacultyMember> people = activity.getRepository().searchFaculties(str);
                        if (people != null && !people.isEmpty()) {
                            list.add(new Header(activity.getString(R.string.faculty)));
                            if (people.size() > 3) {
                                list.addAll(CollectionsKt.slice(people, new IntRange(0, 2)));
                            } else {
                                list.addAll(CollectionsKt.toList(people));
                            }
                        }

                        List<Exhibitor> sponsors = activity.getRepository().searchExhibitors(str);
                        if (sponsors != null && !sponsors.isEmpty()) {
                            list.add(new Header(activity.getString(R.string.exhibitor)));
                            if (sponsors.size() > 3) {
                                list.addAll(CollectionsKt.slice(sponsors, new IntRange(0, 2)));
                            } else {
                                list.addAll(CollectionsKt.toList(sponsors));
                            }
                        }

                        List<ConferenceAbstract> abstracts = activity.getRepository().searchAbstracts(str);
                        if (abstracts != null && !abstracts.isEmpty()) {
                            list.add(new Header(activity.getString(R.string.abstracts)));
                            if (abstracts.size() > 3) {
                                list.addAll(CollectionsKt.slice(abstracts, new IntRange(0, 2)));
                            } else {
                                list.addAll(CollectionsKt.toList(abstracts));
                            }
                        }
                        // Expands whenever the text is long enough, so the panel can open over an
                        // empty list.
                        activity.binding.expandableLayoutSearchSuggestions.expand();
                    } else {
                        activity.binding.expandableLayoutSearchSuggestions.collapse();
                    }
                    // Each change replaces the whole list rather than merging with the previous
                    // results.
                    adapter.replaceItems(list);
                }
            }

            @Override
            public void onSubmit(String str) {
                if (str != null) {
                    Navigator.INSTANCE.openSearch(
                            MainActivity.this,
                            str
                    );
                }
            }
        });

        // The response arrives later through UpdateRefListener, which reads preferences through
        // the activity.
        getRepository().fetchUpdateRefs(new UpdateRefListener());
    }

    /**
     * Callback for fetchUpdateRefs. It compares each content type's reference from the server with
     * the value stored in the update preferences and collects the types that differ.
     */
    final class UpdateRefListener implements Function1<ApiDefaults<? extends UpdateRefResponse>, Unit> {

        UpdateRefListener() {
        }

        @Override
        public Unit invoke(ApiDefaults<? extends UpdateRefResponse> ref) {
            // The work is done in handleRef so the check can also be called directly; invoke
            // always returns Unit.
            handleRef(ref);
            return Unit.INSTANCE;
        }

        // Collects the content types whose server reference differs from the stored one
        public final void handleRef(ApiDefaults<? extends UpdateRefResponse> ref) {
            // Only a SUCCESS status is handled; any other status returns without doing anything.
            if (ref.getStatus() == ResourceStatus.SUCCESS) {
                // Entries are added in a fixed order: sessions, exhibitors, interventions,
                // faculties, abstracts.
                List<DownloadRef> list = new ArrayList<>();
                String downloadRefId = null;
                NullChecks nullChecks = NullChecks.INSTANCE;
                UpdateRefResponse response = ref.getData();
                // Null data gives a null server reference for every type checked below.
                String id = response == null ? null : response.getSessions();
                PreferenceStore prefs = getPreferences();
                // Each type has its own UpdateKey, and every UpdateKey reads from the update
                // preferences file.
                PreferenceStore.PreferenceKey key = PreferenceStore.UpdateKey.SESSIONS;
                SharedPreferences pref;

                if (key instanceof PreferenceStore.UpdateKey)
                    pref = prefs.getUpdatePrefs();
                else if (key instanceof PreferenceStore.UserKey)
                    pref = prefs.getUserPrefs();
                else if (key instanceof PreferenceStore.SplashKey)
                    pref = prefs.getSplashPrefs();
                else if (key instanceof PreferenceStore.PopupKey)
                    pref = prefs.getFirstOpenPopupPrefs();
                else if (key instanceof PreferenceStore.GdprKey)
                    pref = prefs.getGdprPrefs();
                else
                    throw new IllegalArgumentException("Must choice BaseField class");

                String simpleName = String.class.getSimpleName();
                Locale locale = Locale.ROOT;
                String lowerCase = simpleName.toLowerCase(locale);
                String simpleName2 = String.class.getSimpleName();
                String lowerCase2 = simpleName2.toLowerCase(locale);
                String stored = null;
                if (lowerCase.equals(lowerCase2)) {
                    // A reference never stored reads as null.
                    String str3 = pref.getString(key.get(), null);
                    if (str3 != null) {
                        stored = str3;
                    }
                } else {
                    String simpleName3 = boolean.class.getSimpleName();
                    String lowerCase3 = simpleName3.toLowerCase(locale);

                    if (lowerCase.equals(lowerCase3)) {
                        stored = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                    } else {
                        String simpleName4 = int.class.getSimpleName();
                        String lowerCase4 = simpleName4.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase4)) {
                            stored = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                        } else {
                            String simpleName5 = float.class.getSimpleName();
                            String lowerCase5 = simpleName5.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase5)) {
                                stored = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                            }
                            else {
                                String simpleName6 = long.class.getSimpleName();
                                String lowerCase6 = simpleName6.toLowerCase(locale);

                                if (lowerCase.equals(lowerCase6)) {
                                    stored = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                                }
                            }
                        }
                    }
                }
                // An entry is added whenever areEqualNonNull reports the server value and the
                // stored value as not matching.
                if (!nullChecks.areEqualNonNull(
                        id,
                        stored)) {
                    DownloadRef i;
                    {
                        UpdateRefResponse u = ref.getData();
                        // The id is read again from the response data; it is the same sessions
                        // value compared above.
                        downloadRefId = u == null ? null : u.getSessions();
                    }
                    // Each entry pairs a fixed label with the server reference; sessions are
                    // labelled "programme".
                    i = new DownloadRef("programme", downloadRefId);
                    list.add(i);
                }
                UpdateRefResponse response2 = ref.getData();
                // The same read, compare and add steps repeat for exhibitors, labelled
                // "partenaires".
                id = response2 == null ? null : response2.getExhibitors();
                prefs = getPreferences();
                key = PreferenceStore.UpdateKey.EXHIBITORS;

                if (key instanceof PreferenceStore.UpdateKey)
                    pref = prefs.getUpdatePrefs();
                else if (key instanceof PreferenceStore.UserKey)
                    pref = prefs.getUserPrefs();
                else if (key instanceof PreferenceStore.SplashKey)
                    pref = prefs.getSplashPrefs();
                else if (key instanceof PreferenceStore.PopupKey)
                    pref = prefs.getFirstOpenPopupPrefs();
                else if (key instanceof PreferenceStore.GdprKey)
                    pref = prefs.getGdprPrefs();
                else
                    throw new IllegalArgumentException("Must choice BaseField class");

                simpleName = String.class.getSimpleName();
                lowerCase = simpleName.toLowerCase(locale);
                simpleName2 = String.class.getSimpleName();
                lowerCase2 = simpleName2.toLowerCase(locale);
                stored = null;
                if (lowerCase.equals(lowerCase2)) {
                    String str3 = pref.getString(key.get(), null);
                    if (str3 != null) {
                        stored = str3;
                    }
                } else {
                    String simpleName3 = boolean.class.getSimpleName();
                    String lowerCase3 = simpleName3.toLowerCase(locale);

                    if (lowerCase.equals(lowerCase3)) {
                        stored = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                    } else {
                        String simpleName4 = int.class.getSimpleName();
                        String lowerCase4 = simpleName4.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase4)) {
                            stored = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                        } else {
                            String simpleName5 = float.class.getSimpleName();
                            String lowerCase5 = simpleName5.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase5)) {
                                stored = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                            }
                            else {
                                String simpleName6 = long.class.getSimpleName();
                                String lowerCase6 = simpleName6.toLowerCase(locale);

                                if (lowerCase.equals(lowerCase6)) {
                                    stored = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                                }
                            }
                        }
                    }
                }
                if (!nullChecks.areEqualNonNull(
                        id,
                        stored)) {
                    DownloadRef i;
                    {
                        UpdateRefResponse u = ref.getData();
                        downloadRefId = u == null ? null : u.getExhibitors();
                    }
                    i = new DownloadRef("partenaires", downloadRefId);
                    list.add(i);
                }
                UpdateRefResponse response3 = ref.getData();
                // Interventions repeat the steps under the label "intervenants".
                id = response3 == null ? null : response3.getInterventions();
                prefs = getPreferences();
                key = PreferenceStore.UpdateKey.INTERVENTIONS;

                if (key instanceof PreferenceStore.UpdateKey)
                    pref = prefs.getUpdatePrefs();
                else if (key instanceof PreferenceStore.UserKey)
                    pref = prefs.getUserPrefs();
                else if (key instanceof PreferenceStore.SplashKey)
                    pref = prefs.getSplashPrefs();
                else if (key instanceof PreferenceStore.PopupKey)
                    pref = prefs.getFirstOpenPopupPrefs();
                else if (key instanceof PreferenceStore.GdprKey)
                    pref = prefs.getGdprPrefs();
                else
                    throw new IllegalArgumentException("Must choice BaseField class");

                simpleName = String.class.getSimpleName();
                lowerCase = simpleName.toLowerCase(locale);
                simpleName2 = String.class.getSimpleName();
                lowerCase2 = simpleName2.toLowerCase(locale);
                stored = null;
                if (lowerCase.equals(lowerCase2)) {
                    String str3 = pref.getString(key.get(), null);
                    if (str3 != null) {
                        stored = str3;
                    }
                } else {
                    String simpleName3 = boolean.class.getSimpleName();
                    String lowerCase3 = simpleName3.toLowerCase(locale);

                    if (lowerCase.equals(lowerCase3)) {
                        stored = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                    } else {
                        String simpleName4 = int.class.getSimpleName();
                        String lowerCase4 = simpleName4.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase4)) {
                            stored = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                        } else {
                            String simpleName5 = float.class.getSimpleName();
                            String lowerCase5 = simpleName5.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase5)) {
                                stored = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                            }
                            else {
                                String simpleName6 = long.class.getSimpleName();
                                String lowerCase6 = simpleName6.toLowerCase(locale);

                                if (lowerCase.equals(lowerCase6)) {
                                    stored = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                                }
                            }
                        }
                    }
                }
                if (!nullChecks.areEqualNonNull(
                        id,
                        stored)) {
                    DownloadRef i;
                    {
                        UpdateRefResponse u = ref.getData();
                        downloadRefId = u == null ? null : u.getInterventions();
                    }
                    i = new DownloadRef("intervenants", downloadRefId);
                    list.add(i);
                }
                UpdateRefResponse response4 = ref.getData();
                // Faculties repeat the steps with a label written with a Unicode escape for its
                // accented letter.
                id = response4 == null ? null : response4.getFaculties();
                prefs = getPreferences();
                key = PreferenceStore.UpdateKey.FACULTY;

                if (key instanceof PreferenceStore.UpdateKey)
                    pref = prefs.getUpdatePrefs();
                else if (key instanceof PreferenceStore.UserKey)
                    pref = prefs.getUserPrefs();
                else if (key instanceof PreferenceStore.SplashKey)
                    pref = prefs.getSplashPrefs();
                else if (key instanceof PreferenceStore.PopupKey)
                    pref = prefs.getFirstOpenPopupPrefs();
                else if (key instanceof PreferenceStore.GdprKey)
                    pref = prefs.getGdprPrefs();
                else
                    throw new IllegalArgumentException("Must choice BaseField class");

                simpleName = String.class.getSimpleName();
                lowerCase = simpleName.toLowerCase(locale);
                simpleName2 = String.class.getSimpleName();
                lowerCase2 = simpleName2.toLowerCase(locale);
                stored = null;
                if (lowerCase.equals(lowerCase2)) {
                    String str3 = pref.getString(key.get(), null);
                    if (str3 != null) {
                        stored = str3;
                    }
                } else {
                    String simpleName3 = boolean.class.getSimpleName();
                    String lowerCase3 = simpleName3.toLowerCase(locale);

                    if (lowerCase.equals(lowerCase3)) {
                        stored = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                    } else {
                        String simpleName4 = int.class.getSimpleName();
                        String lowerCase4 = simpleName4.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase4)) {
                            stored = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                        } else {
                            String simpleName5 = float.class.getSimpleName();
                            String lowerCase5 = simpleName5.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase5)) {
                                stored = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                            }
                            else {
                                String simpleName6 = long.class.getSimpleName();
                                String lowerCase6 = simpleName6.toLowerCase(locale);

                                if (lowerCase.equals(lowerCase6)) {
                                    stored = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                                }
                            }
                        }
                    }
                }
                if (!nullChecks.areEqualNonNull(
                        id,
                        stored)) {
                    DownloadRef i;
                    {
                        UpdateRefResponse u = ref.getData();
                        downloadRefId = u == null ? null : u.getFaculties();
                    }
                    i = new DownloadRef("mod\u00e9rateurs", downloadRefId);
                    list.add(i);
                }
                UpdateRefResponse response5 = ref.getData();
                // Abstracts are the last type checked, under the label "abstracts".
                id = response5 == null ? null : response5.getAbstracts();
                prefs = getPreferences();
                key = PreferenceStore.UpdateKey.ABSTRACTS;

                if (key instanceof PreferenceStore.UpdateKey)
                    pref = prefs.getUpdatePrefs();
                else if (key instanceof PreferenceStore.UserKey)
                    pref = prefs.getUserPrefs();
                else if (key instanceof PreferenceStore.SplashKey)
                    pref = prefs.getSplashPrefs();
                else if (key instanceof PreferenceStore.PopupKey)
                    pref = prefs.getFirstOpenPopupPrefs();
                else if (key instanceof PreferenceStore.GdprKey)
                    pref = prefs.getGdprPrefs();
                else
                    throw new IllegalArgumentException("Must choice BaseField class");

                simpleName = String.class.getSimpleName();
                lowerCase = simpleName.toLowerCase(locale);
                simpleName2 = String.class.getSimpleName();
                lowerCase2 = simpleName2.toLowerCase(locale);
                stored = null;
                if (lowerCase.equals(lowerCase2)) {
                    String str3 = pref.getString(key.get(), null);
                    if (str3 != null) {
                        stored = str3;
                    }
                } else {
                    String simpleName3 = boolean.class.getSimpleName();
                    String lowerCase3 = simpleName3.toLowerCase(locale);

                    if (lowerCase.equals(lowerCase3)) {
                        stored = (String) (Object) Boolean.valueOf(pref.getBoolean(key.get(), false));
                    } else {
                        String simpleName4 = int.class.getSimpleName();
                        String lowerCase4 = simpleName4.toLowerCase(locale);

                        if (lowerCase.equals(lowerCase4)) {
                            stored = (String) (Object) Integer.valueOf(pref.getInt(key.get(), 0));
                        } else {
                            String simpleName5 = float.class.getSimpleName();
                            String lowerCase5 = simpleName5.toLowerCase(locale);

                            if (lowerCase.equals(lowerCase5)) {
                                stored = (String) (Object) Float.valueOf(pref.getFloat(key.get(), 0.0f));
                            }
                            else {
                                String simpleName6 = long.class.getSimpleName();
                                String lowerCase6 = simpleName6.toLowerCase(locale);

                                if (lowerCase.equals(lowerCase6)) {
                                    stored = (String) (Object) Long.valueOf(pref.getLong(key.get(), 0L));
                                }
                            }
                        }
                    }
                }
                if (!nullChecks.areEqualNonNull(
                        id,
                        stored)) {
                    DownloadRef i;
                    {
                        UpdateRefResponse u = ref.getData();
                        downloadRefId = u == null ? null : u.getAbstracts();
                    }
                    i = new DownloadRef("abstracts", downloadRefId);
                    list.add(i);
                }
                // Entries without an updated ref are removed from the collected list. Nothing takes
                // the list further: MainSyncService compares the same marks and fetches the content.
                CollectionsKt.removeAll(list, EmptyTextCheck.instance);
            }
        }
    }
}
