/*
 * Stand-in for ML Kit text recognition (not to be had here): recognised text as blocks of lines of
 * elements, each line with its bounding box.
 */
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.List;

/**
 * Only elements carry text in this stub; ML Kit's Text, TextBlock and Line also give their own
 * text through getText.
 */
public class Text {

    private final List<TextBlock> textBlocks;

    public Text(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public static class TextBlock {
        private final List<Line> lines;

        public TextBlock(List<Line> lines) {
            this.lines = lines;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static class Line {
        private final Rect boundingBox;
        private final List<Element> elements;

        public Line(Rect boundingBox, List<Element> elements) {
            this.boundingBox = boundingBox;
            this.elements = elements;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {
        private final String text;

        public Element(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
