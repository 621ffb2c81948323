/*
 * Registers named view attributes with an android.view.inspector PropertyMapper and returns the
 * property id it assigns, with one static method per attribute. The names cover both toolbar and
 * switch attributes. Each method uses the mapper call that fits the attribute's kind of value:
 * mapBoolean, mapInt, mapObject or mapResourceId. The returned ids are the handles a
 * PropertyReader takes later when values are read, so callers keep them.
 */
package app.listeners;

import android.view.inspector.PropertyMapper;

public abstract class ToolbarPropertyMapper {
    public static int mapShowText(PropertyMapper propertyMapper, int id) {
        // The id argument is the attribute resource id the inspector links to the name. The mapper
        // returns a separate property id.
        return propertyMapper.mapBoolean("showText", id);
    }

    public static int mapSplitTrack(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapBoolean("splitTrack", id);
    }

    public static int mapSwitchMinWidth(PropertyMapper propertyMapper, int id) {
        // Integer-valued attributes use mapInt; every padding, margin, width and inset mapped here
        // goes this way.
        return propertyMapper.mapInt("switchMinWidth", id);
    }

    public static int mapSwitchPadding(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("switchPadding", id);
    }

    public static int mapTextOn(PropertyMapper propertyMapper) {
        // Unlike most methods here, textOn and thumb take no id and use the framework attribute
        // ids android.R.attr.textOn and android.R.attr.thumb.
        return propertyMapper.mapObject("textOn", android.R.attr.textOn);
    }

    public static int mapThumbTextPadding(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("thumbTextPadding", id);
    }

    public static int mapThumb(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("thumb", android.R.attr.thumb);
    }

    public static int mapThumbTint(PropertyMapper propertyMapper, int id) {
        // Tints, drawables, descriptions and menus go through mapObject, which accepts a value of
        // any type.
        return propertyMapper.mapObject("thumbTint", id);
    }

    public static int mapCollapseContentDescription(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("collapseContentDescription", id);
    }

    public static int mapTitleMarginTop(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("titleMarginTop", id);
    }

    public static int mapCollapseIcon(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("collapseIcon", id);
    }

    public static int mapContentInsetEnd(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("contentInsetEnd", id);
    }

    public static int mapContentInsetEndWithActions(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("contentInsetEndWithActions", id);
    }

    public static int mapContentInsetLeft(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("contentInsetLeft", id);
    }

    public static int mapContentInsetRight(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("contentInsetRight", id);
    }

    public static int mapContentInsetStart(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("contentInsetStart", id);
    }

    public static int mapContentInsetStartWithNavigation(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapInt("contentInsetStartWithNavigation", id);
    }

    public static int mapLogo(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("logo", id);
    }

    public static int mapThumbTintMode(PropertyMapper propertyMapper, int id) {
        // Tint modes also use mapObject, since a PorterDuff.Mode value is an object rather than an
        // int.
        return propertyMapper.mapObject("thumbTintMode", id);
    }

    public static int mapLogoDescription(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("logoDescription", id);
    }

    public static int mapMenu(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("menu", id);
    }

    public static int mapNavigationContentDescription(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("navigationContentDescription", id);
    }

    public static int mapNavigationIcon(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("navigationIcon", id);
    }

    public static int mapPopupTheme(PropertyMapper propertyMapper, int id) {
        // popupTheme is mapped with mapResourceId, so its value is reported as a resource
        // reference rather than as a plain int.
        return propertyMapper.mapResourceId("popupTheme", id);
    }

    public static int mapTrack(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("track", id);
    }

    public static int mapTrackTint(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("trackTint", id);
    }

    public static int mapTrackTintMode(PropertyMapper propertyMapper, int id) {
        return propertyMapper.mapObject("trackTintMode", id);
    }
}
