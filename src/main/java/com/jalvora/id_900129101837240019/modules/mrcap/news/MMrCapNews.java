package com.jalvora.id_900129101837240019.modules.mrcap.news;

import com.jalvora.id_900129101837240019.modules.mNews.MNews;

/**
 * The MrCap news: the news items, as {@link MNews} shows them.
 */
public class MMrCapNews extends MNews {
}
