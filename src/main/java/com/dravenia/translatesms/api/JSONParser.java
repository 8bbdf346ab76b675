package com.dravenia.translatesms.api;

/**
 * TranslateActivity holds one; the requests themselves go through Utility.
 */
public class JSONParser {
}
