/*
 * Fetches the content on the request service's thread, empties five tables, writes the app_content
 * row, then builds one ContentValues list per table and bulk-inserts them, gadget last. Gadget,
 * sub-gadget and tag rows copy the parsed fields by column name. Each gadget's settings JSON is
 * flattened into key_value_saveable rows linked by parent_id. Banner rows copy the url and the
 * three sizes of both image sets. The parsed content is returned unchanged for the listener.
 */
package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.Banner;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gets the app's content and stores it in place of the stored one: the app_content row, the
 * gadget, sub_gadget and tags rows, each gadget's settings as its key_value_saveable tree, and
 * the banner_images rows.
 */
public class AppContentRequest extends RetrofitSpiceRequest<AppContent, AppmakerstoreApi> {
    public static final String CACHE_KEY = "app_content";

    private final Context context;

    public AppContentRequest(Context context) {
        super(AppContent.class, AppmakerstoreApi.class);
        // Keeps only the application context, so a request that is still running does not hold on
        // to the activity that made it.
        this.context = context.getApplicationContext();
    }

    @Override
    public AppContent loadDataFromNetwork() {
        AppContent content = getService().getAppContent();
        ContentResolver resolver = context.getContentResolver();
        // All five tables are emptied before any new row is written, so rows left over from an
        // earlier load do not remain. app_content is not in this list and gets its single row from
        // the insert below.
        for (String table : new String[]{"gadget", "sub_gadget", "tags", "key_value_saveable", "banner_images"}) {
            resolver.delete(AppProvider.contentUriNoNotify(table), null, null);
        }
        // appContentRow parses the colors before this insert. Color.parseColor throws
        // IllegalArgumentException on a string it cannot read, which fails the request after the
        // tables have already been emptied.
        resolver.insert(AppProvider.contentUri("app_content"), appContentRow(content));

        List<ContentValues> gadgets = new ArrayList<>();
        // One settings list is shared by every gadget, so setting ids keep counting across
        // gadgets: if gadget 3 yields rows 1 to 4, gadget 5's first setting gets id 5.
        List<ContentValues> settings = new ArrayList<>();
        for (DataStore.Gadget gadget : content.gadgets) {
            ContentValues row = new ContentValues();
            row.put("_id", gadget.id);
            row.put("key", gadget.key);
            row.put("title", gadget.title);
            row.put("position", gadget.position);
            row.put("is_sub", gadget.isSub);
            row.put("is_finished", gadget.isFinished);
            row.put("icon_is_dynamic_svg", gadget.iconIsDynamicSvg);
            row.put("icon_large", gadget.iconLarge);
            row.put("events_count", gadget.eventsCount);
            gadgets.add(row);
            if (gadget.settings != null) {
                for (Map.Entry<String, JsonElement> entry : gadget.settings.entrySet()) {
                    addSetting(settings, gadget.id, 0, entry.getKey(), entry.getValue());
                }
            }
        }
        List<ContentValues> subGadgets = new ArrayList<>();
        for (DataStore.SubGadget subGadget : content.subGadgets) {
            ContentValues row = new ContentValues();
            row.put("_id", subGadget.id);
            row.put("gadget_id", subGadget.gadgetId);
            row.put("key", subGadget.key);
            row.put("title", subGadget.title);
            row.put("position", subGadget.position);
            subGadgets.add(row);
        }
        List<ContentValues> tags = new ArrayList<>();
        for (DataStore.Tag tag : content.tags) {
            ContentValues row = new ContentValues();
            row.put("_id", tag.id);
            row.put("gadget_id", tag.gadgetId);
            row.put("name", tag.name);
            tags.add(row);
        }
        List<ContentValues> banners = new ArrayList<>();
        for (Banner banner : content.banners) {
            ContentValues row = new ContentValues();
            row.put("url", banner.getUrl());
            row.put("image_thumb", banner.getImages().getThumb());
            row.put("image_small", banner.getImages().getSmall());
            row.put("image_regular", banner.getImages().getRegular());
            row.put("mobile_image_thumb", banner.getMobileImages().getThumb());
            row.put("mobile_image_small", banner.getMobileImages().getSmall());
            row.put("mobile_image_regular", banner.getMobileImages().getRegular());
            banners.add(row);
        }
        // Gadget rows go in last, after the sub-gadget, tag, setting and banner rows that carry
        // gadget ids. An empty list inserts a zero-length array.
        bulkInsert(resolver, "sub_gadget", subGadgets);
        bulkInsert(resolver, "tags", tags);
        bulkInsert(resolver, "key_value_saveable", settings);
        bulkInsert(resolver, "banner_images", banners);
        bulkInsert(resolver, "gadget", gadgets);
        return content;
    }

    private static ContentValues appContentRow(AppContent content) {
        Gson gson = new Gson();
        ContentValues row = new ContentValues();
        row.put("_id", 1);
        row.put("mobile_theme", content.mobileTheme);
        // Colors are stored as the int that Color.parseColor returns, so "#FF0000" becomes
        // 0xFFFF0000. Image fields are stored as their Gson JSON text.
        row.put("background_color", Color.parseColor(content.backgroundColor));
        row.put("main_background_color", Color.parseColor(content.mainBackgroundColor));
        row.put("secondary_background_color", Color.parseColor(content.secondaryBackgroundColor));
        row.put("secondary_main_background_color", Color.parseColor(content.secondaryMainBackgroundColor));
        row.put("text_color", Color.parseColor(content.textColor));
        row.put("is_main_light", content.mainLight);
        row.put("logo", gson.toJson(content.logo));
        row.put("photo", gson.toJson(content.photo));
        row.put("background_image", gson.toJson(content.backgroundImage));
        row.put("is_free_banner", content.freeBanner);
        row.put("horizontal_align", content.horizontalAlign);
        row.put("vertical_align", content.verticalAlign);
        return row;
    }

    /**
     * Adds a settings node and its children, numbered in order so that a parent comes before its
     * children; the elements of an array have no key.
     */
    private static void addSetting(List<ContentValues> rows, long gadgetId, long parentId,
                                   String key, JsonElement value) {
        // The id comes from the row's position in the shared list, and parent_id 0 marks a
        // top-level key. For gadget 7 with {"a":{"b":1},"c":[2,3]}: a gets 1 (parent 0), b gets 2
        // (parent 1, value "1"), c gets 3 (parent 0), and the array elements get 4 and 5 (parent
        // 3, no key, values "2" and "3").
        long id = rows.size() + 1;
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("gadget_id", gadgetId);
        row.put("parent_id", parentId);
        row.put("key", key);
        // Only primitives keep a value, stored as text (1 becomes "1", true becomes "true").
        // Objects, arrays and JSON null store null, and a JSON null has no children.
        row.put("value", value.isJsonPrimitive() ? value.getAsString() : null);
        rows.add(row);
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                addSetting(rows, gadgetId, id, entry.getKey(), entry.getValue());
            }
        } else if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                addSetting(rows, gadgetId, id, null, element);
            }
        }
    }

    private static void bulkInsert(ContentResolver resolver, String table, List<ContentValues> rows) {
        resolver.bulkInsert(AppProvider.contentUri(table), rows.toArray(new ContentValues[0]));
    }
}
