package com.jalvora.id_900129101837240019.modules.mrcap.hereweare;

import com.jalvora.id_900129101837240019.modules.mLocation.MLocations;

/**
 * The MrCap places ("here we are"), listed and handed to the maps app as {@link MLocations} does.
 */
public class MMrCapHereWeAre extends MLocations {
}
