package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IPresentation;
import com.ti.datamodel.asi.v1.IResponseCondition;
import com.ti.datamodel.asi.v1.IResponseProcessing;
import com.ti.datamodel.asi.v1.IVariableEqualTo;
import com.ti.eps.content.dataModel.Answer;
import com.ti.eps.content.dataModel.ComponentDataModel;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Item parser for short answer items.
 * 
 */
public class QTIShortAnswerItemParser extends QTIItemParser
{
    /**
     * Method to retrieve the correct answer from a short answer item
     * 
     * @param p The QTIPresentation (Question) section
     * @param r The QTIResponseProcessing (Response processing) section
     * @param model The datamodel to parse
     */
    @Override
    protected void getAnswers(IPresentation p, IResponseProcessing r, ComponentDataModel model)
    {
        Vector ans = new Vector();
        // The answer starts as empty text, so a model always gets exactly one answer, even when
        // there is no response processing or no Correct condition.
        Answer nextAns = makeAnswerObject("");

        if (r != null)
        {
            List rContent = r.getContent();

            Iterator rIt = rContent.iterator();

            while (rIt.hasNext())
            {
                IResponseCondition cond = (IResponseCondition) rIt.next();

                // Conditions with any other title are skipped; if several are titled Correct, the
                // last one read wins.
                if (cond.getTitle().equals("Correct"))
                {
                    Iterator vIt = cond.getConditionVariable().getContent().iterator();
                    // Only the first variable of the Correct condition is read, matching the
                    // single one written by the short answer builder.
                    if (vIt.hasNext())
                    {
                        IVariableEqualTo equalTo = (IVariableEqualTo) vIt.next();
                        nextAns.setText(equalTo.getContent());
                    }
                }
            }
        }
        // The list always holds exactly one answer, which replaces whatever answers the model had
        // before.
        ans.add(nextAns);

        model.setAnswers(ans);
    }

    /**
     * Creates an answer object holding the given text
     */
    @Override
    protected Answer makeAnswerObject(String text)
    {
        return new Answer(text);
    }
}
