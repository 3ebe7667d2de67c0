/*
 * Builds a BrushConfig2 from a JSON object within a parse context, possibly throwing
 * JSONException.
 */
package app.drawing.settings;

import app.parsing.ParseContext;

import org.json.JSONException;
import org.json.JSONObject;

public interface BrushParser {
   BrushConfig2 parse(ParseContext context, JSONObject json) throws JSONException;
}
