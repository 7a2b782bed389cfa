/*
 * Runs on-device ML Kit text recognition on bitmaps passed through the base class and reduces the
 * result to one candidate string for the caller's callback. The base class calls detectInImage,
 * then onSuccess or onFailure on the main thread. onSuccess joins each text block's element texts
 * into one string with spaces removed and keeps blocks whose length falls strictly between the two
 * limits. Of those kept, it reports the one with the tallest recorded line box, or an empty string
 * when none qualify. stop closes the recognizer in addition to the base class shutdown.
 */
package com.zenlara.mentor.ocr;

import android.content.Context;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/** Processor for text recognition. */
public class TextRecognitionProcessor extends VisionProcessorBase<Text> {

  private static final Logger logger = Logger.getLogger(TextRecognitionProcessor.class.getSimpleName());

  private final TextRecognizer textRecognizer;
  /**
   * Both bounds are exclusive, so only 4 to 11 characters qualify: "AB12" (4) passes, while "ABC"
   * (3) and any 12-character string are ignored.
   */
  private static final int MINIMUM_LICENCE_SIZE = 3;
  private static final int MAXIMUM_LICENCE_SIZE = 12;
  /**
   * Each processed image ends in exactly one call here: onSuccess from the detection result, or
   * onFailure with the exception message.
   */
  private OcrCallback callback;

  public interface OcrCallback{
     void onSuccess(String data);
     void onFailure(String message);
  }

  public TextRecognitionProcessor(Context context,OcrCallback callback) {
    super(context);
    textRecognizer = TextRecognition.getClient();
    this.callback = callback;
  }

  @Override
  public void stop() {
    super.stop();
    textRecognizer.close();
  }

  @Override
  protected Task<Text> detectInImage(InputImage image) {
    return textRecognizer.process(image);
  }

  @Override
  protected void onSuccess(Text results) {
    logger.info("On-device Text detection successful");
    logExtrasForTesting(results);
  }

  private void logExtrasForTesting(Text text) {
    ArrayList<OcrResultModel> ocrList = new ArrayList<>();

    if (text != null) {
      for (int i = 0; i < text.getTextBlocks().size(); i++) {
        List<Text.Line> lines = text.getTextBlocks().get(i).getLines();
        StringBuilder sb = new StringBuilder();
        // Overwritten for every line that has a box, so it ends as the height of the block's last
        // boxed line, not the tallest; it stays 0 when no line has a box.
        int boxHeight = 0;
        for (int j = 0; j < lines.size(); j++) {
          Rect rect = lines.get(j).getBoundingBox();
          if (rect != null) {
            boxHeight = Math.abs(rect.top - rect.bottom);
          }
          List<Text.Element> elements = lines.get(j).getElements();
          for (int k = 0; k < elements.size(); k++) {
            // Elements are concatenated with no separator after their spaces are removed, so
            // elements "AB 12" and "CD" become "AB12CD".
            sb.append(elements.get(k).getText().replaceAll(" ", ""));
          }
        }
        String possibleMatch = sb.toString();
        if (possibleMatch.length() > MINIMUM_LICENCE_SIZE && possibleMatch.length() < MAXIMUM_LICENCE_SIZE) {
          logger.info("Possible match:" + possibleMatch+" , size:"+boxHeight);
          ocrList.add(new OcrResultModel(i, possibleMatch,boxHeight));
        } else {
          logger.info("ignored :" + possibleMatch+" , with size:"+boxHeight);
        }

      }
    }
    logger.info("Number of Possible match:" + ocrList.size());
    if(ocrList.isEmpty()){
      logger.info("I found no possible match");
      callback.onSuccess("");
    }else if(ocrList.size()==1){
      logger.info("I found just one Possible match");
      callback.onSuccess(ocrList.get(0).data);
    }else{
      logger.info("I found multiple Possible match");
      // The comparison is strict, so ties keep the earlier block: heights 40, 55, 55 select the
      // second block.
      OcrResultModel result = ocrList.get(0);
      for(OcrResultModel model:ocrList){
        if(model.boxHeight>result.boxHeight){
          result = model;
        }
      }
      callback.onSuccess(result.data);
    }
  }

  @Override
  protected void onFailure(Exception e) {
    logger.error("Text detection failed.", e);
    // getMessage() may be null, and it is passed to the callback unchanged.
    callback.onFailure(e.getMessage());
  }
}
