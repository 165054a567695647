/*
 * Gson maps the whole app description onto this tree of plain holder classes in a single fromJson
 * pass. The top level carries the ids, the navigation kind, the start screen, the design, two
 * menus, the module list and the shop settings. The design branch splits into content styling and
 * menu styling, each with its own colours, fonts and images. Nothing here validates or computes
 * anything: every getter returns exactly what Gson set, so an absent key comes back as null, or as
 * 0 for the int sizes.
 */
package com.jalvora.id_900129101837240019.application.util;

import com.google.gson.Gson;
import com.jalvora.id_900129101837240019.application.navigationmodes.supporting.MenuItems;

import java.util.ArrayList;

/**
 * The app JSON read with Gson: every field carries the name of its JSON key.
 */
public class JsonHelper {

    private String id;
    private String name;
    private String navigation;
    private Start start;
    private DesignHelper design;
    private ArrayList<MenuItems> menu;
    /**
     * settings_menu and the other snake_case fields keep the JSON key names, because Gson's
     * default mapping would not find them under camelCase names.
     */
    private ArrayList<MenuItems> settings_menu;
    private ArrayList<ModuleItem> modules;
    private EcommerceSettings ecommerce;

    /**
     * Creates a fresh Gson on each call; invalid JSON makes Gson throw rather than return a partly
     * filled object.
     */
    public static JsonHelper fromJson(String json) {
        return new Gson().fromJson(json, JsonHelper.class);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNavigation() {
        return navigation;
    }

    public Start getStart() {
        return start;
    }

    public DesignHelper getDesign() {
        return design;
    }

    public ArrayList<MenuItems> getMenuItems() {
        return menu;
    }

    public ArrayList<MenuItems> getSettingsMenuItems() {
        return settings_menu;
    }

    public ArrayList<ModuleItem> getModules() {
        return modules;
    }

    public EcommerceSettings getEcommerce() {
        return ecommerce;
    }

    /**
     * The design root that widgets read styling from, such as the row adapter and the checkout
     * screen. Content styling and menu styling live in separate branches.
     */
    public static class DesignHelper {
        private String css;
        private Image icon;
        private Content content;
        private Menu menu;

        public String getCss() {
            return css;
        }

        public Image getIcon() {
            return icon;
        }

        public Content getContent() {
            return content;
        }

        public Menu getMenu() {
            return menu;
        }
    }

    public static class Content {
        private Colors colors;
        private Fonts fonts;

        public Colors getColors() {
            return colors;
        }

        public Fonts getFonts() {
            return fonts;
        }
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Colours as "#RRGGBB" strings.
     */
    public static class Colors {
        /**
         * Callers hand these strings to Color.parseColor, which throws on a null or malformed
         * colour, so a bad value fails where it is used, not when it is parsed.
         */
        private String background, foreground, title, subtitle, text, detail, link;
        private String buttonBackground, buttonText, inputBackground, inputText;
        private String topbarBackground, topbarTitle, topbarButtons;

        public String getBackground() {
            return background;
        }

        public String getForeground() {
            return foreground;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getText() {
            return text;
        }

        public String getDetail() {
            return detail;
        }

        public String getLink() {
            return link;
        }

        public String getButtonBackground() {
            return buttonBackground;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getInputBackground() {
            return inputBackground;
        }

        public String getInputText() {
            return inputText;
        }

        public String getTopbarBackground() {
            return topbarBackground;
        }

        public String getTopbarTitle() {
            return topbarTitle;
        }

        public String getTopbarButtons() {
            return topbarButtons;
        }
    }

    public static class Fonts {
        private Font title, subtitle, text, detail, button, topbar;

        public Font getTitle() {
            return title;
        }

        public Font getSubtitle() {
            return subtitle;
        }

        public Font getText() {
            return text;
        }

        public Font getDetail() {
            return detail;
        }

        public Font getButton() {
            return button;
        }

        public Font getTopbar() {
            return topbar;
        }
    }

    /**
     * The cart icon reads size as a dip text size; an absent size gives 0.
     */
    public static class Font {
        private String name;
        private int size;

        public String getName() {
            return name;
        }

        public int getSize() {
            return size;
        }
    }

    /**
     * Styling of the navigation menu, kept apart from content styling: its own logo, colours, a
     * single text font and a background image per orientation.
     */
    public static class Menu {
        private Image logo;
        private MenuColors colors;
        private MenuFonts fonts;
        private BackgroundImage backgroundImage;

        public Image getLogo() {
            return logo;
        }

        public MenuColors getColors() {
            return colors;
        }

        public MenuFonts getFonts() {
            return fonts;
        }

        public BackgroundImage getBackgroundImage() {
            return backgroundImage;
        }
    }

    public static class MenuColors {
        private String background, text, textSelected;

        public String getBackground() {
            return background;
        }

        public String getText() {
            return text;
        }

        public String getTextSelected() {
            return textSelected;
        }
    }

    public static class MenuFonts {
        private Font text;

        public Font getText() {
            return text;
        }
    }

    /**
     * One image per orientation so the menu can pick portrait or landscape; either one is null if
     * the JSON omits it.
     */
    public static class BackgroundImage {
        private Image portrait, landscape;

        public Image getPortrait() {
            return portrait;
        }

        public Image getLandscape() {
            return landscape;
        }
    }

    /**
     * The screen that opens first, given as an id and a type.
     */
    public static class Start {
        private String id, type;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * A short entry of the module list: only id and mod_type, the same pair APSModuleClasses reads
     * from a stored module's full JSON.
     */
    public static class ModuleItem {
        private String id, mod_type;

        public String getId() {
            return id;
        }

        public String getMod_type() {
            return mod_type;
        }
    }
}
