package com.qihoo360.daily.model;

/**
 * One entry of the wiki extension block (ExtendWikis), a plain Wiki record.
 */
public class ExtendWiki extends Wiki {
}
