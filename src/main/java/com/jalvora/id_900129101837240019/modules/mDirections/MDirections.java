package com.jalvora.id_900129101837240019.modules.mDirections;

import com.jalvora.id_900129101837240019.modules.mLocation.MLocations;

/**
 * Shows the module's destination; a tap hands it to the maps app, as {@link MLocations} does.
 */
public class MDirections extends MLocations {
}
