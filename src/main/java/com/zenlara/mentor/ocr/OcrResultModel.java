package com.zenlara.mentor.ocr;

/**
 * One candidate text found by the OCR: its block index, the text, and the height of its box.
 */
class OcrResultModel {
    int index;
    String data;
    int boxHeight;

    OcrResultModel(int index, String data, int boxHeight) {
        this.index = index;
        this.data = data;
        this.boxHeight = boxHeight;
    }
}
