package com.zenlara.mentor.ocr;

/**
 * Metadata of a camera frame kept beside its image buffer in VisionProcessorBase.
 */
public class FrameMetadata {
}
