package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): the words recognised, in reading order. */
public class GeneralResult {
    private final List<WordSimple> wordList = new ArrayList<>();

    public List<? extends WordSimple> getWordList() {
        return wordList;
    }
}
