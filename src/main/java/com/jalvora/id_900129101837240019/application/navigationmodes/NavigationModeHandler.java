package com.jalvora.id_900129101837240019.application.navigationmodes;

public class NavigationModeHandler {

    public static Class getClassForNavMode(String navMode){
        Class navModeClass;
        // Any mode other than "gridmenu" or "swipetabs", including unknown ones, gets the sliding menu. A null
        // navMode throws NullPointerException.
        switch (navMode) {
            case "slideright":
                navModeClass = MainViewAppSlidingMenu.class;
                break;
            case "gridmenu":
                navModeClass = MainViewAppGridMenu.class;
                break;
            case "swipetabs":
                navModeClass = MainViewAppSwipeTabs.class;
                break;
            default:
                navModeClass = MainViewAppSlidingMenu.class;
        }

        return navModeClass;
    }

}
