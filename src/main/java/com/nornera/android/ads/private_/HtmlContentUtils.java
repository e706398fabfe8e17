package com.nornera.android.ads.private_;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlContentUtils
{
    /**
     * The quoted src must be exactly mraid.js with matching quotes: src="mraid.js" matches,
     * src="js/mraid.js" does not. Only whitespace may sit between the tags, and trailing newlines
     * are included in the match.
     */
    private static final String MRAID_SCRIPT_REGEX = "<script\\s+[^>]*\\bsrc\\s*=\\s*([\"\'])" +
                                                     Pattern.quote("mraid.js") +
                                                     "\\1[^>]*>\\s*</script>\\n*";

    /**
     * Same shape as the mraid pattern, for resourcesValidator.js.
     */
    private static final String RESOURCES_VALIDATOR_SCRIPT_REGEX =  "<script\\s+[^>]*\\bsrc\\s*=\\s*([\"\'])" +
                                                    Pattern.quote("resourcesValidator.js") +
                                                    "\\1[^>]*>\\s*</script>\\n*";

    /**
     * Checks if the passed html is represented as an entire html document
     * and not just a snippet of html code
     * @param html html code to be analyzed
     * @return <code>true</code> if the html is in fact a document and
     * <code>false</code> if its only a snippet
     */
    public static boolean isHtmlDocument(@NonNull String html)
    {
        // Any <html tag anywhere counts, case-insensitively, including one inside a comment or a
        // longer tag name such as <htmlx>.
        Pattern htmlTagPattern = Pattern.compile("<html[^>]*>", Pattern.CASE_INSENSITIVE);
        Matcher htmlTagMatcher = htmlTagPattern.matcher(html);
        return htmlTagMatcher.find();
    }

    /**
     * Checks whether the provided content contains the mraid script file.
     *
     * @param content the html content to check whether it has the mraid
     *                script and thus can be treated as MRAID 2.0 Standard.
     * @return true case the mraid script file is present.
     */
    public static boolean containsMraidScript(String content)
    {
        if(content == null)return false;
        // The pattern is compiled on every call. Null content is reported as having no script.
        Pattern scriptPattern = Pattern.compile(MRAID_SCRIPT_REGEX, Pattern.CASE_INSENSITIVE);
        Matcher scriptMatcher = scriptPattern.matcher(content);
        return scriptMatcher.find();
    }

    /**
     * Checks whether the provided content contains the resources validator
     * script file.
     *
     * @param content the html content to check whether it has the resources
     *                validator script
     * @return true case the resources validator script file is present.
     */
    public static boolean containsResourcesValidator(String content)
    {
        if(content == null)return false;
        Pattern scriptPattern = Pattern.compile(RESOURCES_VALIDATOR_SCRIPT_REGEX, Pattern.CASE_INSENSITIVE);
        Matcher scriptMatcher = scriptPattern.matcher(content);
        return scriptMatcher.find();
    }

    /**
     * Transforms a snippet of HTML to a fully functional html document,
     * containing document, head and body tags, as well as a meta-tag to
     * disable zooming and a viewport configuration.
     * In case the passed html string is already an html document,
     * no transformation will be done and the method will simply
     * return the original input.
     * @see #isHtmlDocument(String)
     * @param html snippet of HTML to be wrapped into a document
     * @return an html document containing the provided html string
     */
    public static String wrapInHtmlDocument(@NonNull String html)
    {
        // An existing document is returned untouched and gets no viewport meta tag.
        if(isHtmlDocument(html))
        {
            return html;
        }

        String documentTemplate =
                "<!DOCTYPE html>" +
                        "<html style=\"background-color:transparent;" +
                        "margin:0;" +
                        "padding:0;" +
                        "border:0;" +
                        "overflow:hidden;\">" +
                        "<head>" +
                        "<meta name=\"viewport\" content=\"width=device-width," +
                        "height=device-height," +
                        "user-scalable=no," +
                        "initial-scale=1\">" +
                        "</head>" +
                        "<body frameborder=\"0\"" +
                        " marginheight=\"0\"" +
                        " marginwidth=\"0\"" +
                        " scrolling=\"no\"" +
                        " style=\"background-color:transparent;" +
                        "margin:0;" +
                        "padding:0;" +
                        "border:0;" +
                        "overflow:hidden;\">" +
                        "%s" +
                        "</body></html>";

        // The snippet is a format argument, so % signs inside it are inserted literally. Only the
        // template is parsed, so a literal % added to the template must be written %%.
        return String.format(documentTemplate, html);
    }
 }
