/*
 * Builds handwriting recognizer contexts for the listeners in this package. Each factory method
 * asks the application context for an ICRContext with the value 500 and the given listener, then
 * attaches resource sets chosen by the method: email resources from the app, the default alphabet
 * with the "alnum" system resource, or a word list built from caller-supplied words.
 */
package unnamed;

import com.belravan.event.HWRListener;
import com.belravan.icr.ICRContext;
import com.belravan.icr.LKDynamicResource;
import com.belravan.icr.Resource;

import java.util.Vector;

public class IcrContextFactory {

    public static ICRContext createEmailContext(HWRListener r) {
        ICRContext icr = App.getInstance().getContext().getICRContext(500, r);
        // The email context loads two resource files packaged with the app next to a system
        // alphabet resource.
        icr.addResourceSet(new Resource[]{icr.createAKSystemResource(""), icr.createAppResource("/icr/LEX_EmailReg.res"), icr.createAppResource("/icr/SK_EmailSK.res")});
        return icr;
    }

    public static ICRContext createLexiconContext(HWRListener r, String lexPath) {
        ICRContext icr = App.getInstance().getContext().getICRContext(500, r);
        icr.addResourceSet(new Resource[]{icr.getDefaultAlphabetKnowledgeResource(), icr.createSKSystemResource("alnum")});

        return icr;
    }

    public static ICRContext createDynamicContext(HWRListener r, Vector dynamicWords) {

        ICRContext icr = App.getInstance().getContext().getICRContext(500, r);
        // Every prefix of each word is added, stopping at the first "(". For example, "Bob(x)"
        // adds "b", "bo" and "bob". Null words are skipped, and the elements must be Strings or
        // the cast fails.
        if (dynamicWords != null && dynamicWords.size() > 0) {
            LKDynamicResource dynamicRes = icr.createLKDynamicResource();
            for (int i = 0; i < dynamicWords.size(); i++) {
                String word = (String) dynamicWords.elementAt(i);
                if (word != null) {
                    for (int j = 0; j < word.length(); j++) {
                        String oneletter = word.substring(j, j + 1);
                        if (oneletter.equals("(")) {
                            break;
                        }
                        String letters = word.substring(0, j + 1).toLowerCase();
                        dynamicRes.addWord(letters);
                    }
                }
            }
            icr.addResourceSet(new Resource[]{icr.getDefaultAlphabetKnowledgeResource(), icr.createSKSystemResource("alnum")});
            icr.addResource(dynamicRes);
        } else {
            // With no words given, only the default alphabet knowledge is loaded.
            icr.addResourceSet(new Resource[]{icr.getDefaultAlphabetKnowledgeResource()});
        }
        return icr;
    }
}
