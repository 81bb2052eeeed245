package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IConditionVariable;
import com.ti.datamodel.asi.v1.IFactory;
import com.ti.datamodel.asi.v1.IItem;
import com.ti.datamodel.asi.v1.IPresentation;
import com.ti.datamodel.asi.v1.IRenderFib;
import com.ti.datamodel.asi.v1.IResponseString;
import com.ti.datamodel.asi.v1.IVariableEqualTo;
import com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory;
import com.ti.eps.content.dataModel.Answer;
import com.ti.eps.content.dataModel.ComponentDataModel;

import java.util.List;
import java.util.Vector;

/**
 * QTIShortAnswerItemBuilder overrides certain methods in QTIItemBuilder to provide the functionality necessary for building
 * item xml for short answer type items.
 * 
 */
public class QTIShortAnswerItemBuilder extends QTIItemBuilder
{
    /**
     * Override of super class method, adds a single string response rendered as a fill-in box
     * 
     * @param p The QTI Presentation (QUESTION) section
     * @param model The dataModel to parse
     */
    @Override
    protected void addAnswersToPresentation(IPresentation p, ComponentDataModel model)
    {
        IFactory f = new Factory();
        List pContent = p.getContent();
        IResponseString rs = f.createResponseString();
        // The identity "1" must match the response identity set in BuildCorrectCondition, or the
        // correct answer will not bind to this box.
        rs.setIdentity("1");
        rs.setResponseCardinality("Single");
        // Responses are not timed.
        rs.setResponseTiming(new Boolean(false));
        pContent.add(rs);
        IRenderFib rFib = f.createRenderFib();
        // The box accepts free text, so the correct answer is compared as a string rather than a
        // number.
        rFib.setFibType("String");
        rFib.setPrompt("Box");
        rs.setQuestionRenderer(rFib);
    }

    /**
     * A Correct condition in a Short Answer Item only needs to hold the correct answer.
     * 
     * @param model The dataModel to parse
     * @return The correct conditional support
     */
    @Override
    protected IConditionVariable BuildCorrectCondition(ComponentDataModel model)
    {
        IFactory f = new Factory();
        IConditionVariable cond = f.createConditionVariable();
        List condContent = cond.getContent();

        // Only the first answer is written as correct; any further answers in the model are
        // ignored.
        Vector answers = model.getAnswers();
        // With no answers, an empty condition is still returned, so the item is built with no
        // correct value.
        if (answers != null && answers.size() != 0)
        {
            Answer t = (Answer) (answers.get(0));
            IVariableEqualTo varCond = f.createVariableEqualTo();
            varCond.setResponseIdentity("1");
            varCond.setContent(t.getText());
            condContent.add(varCond);
        }
        return cond;
    }

    /**
     * Sets the response type for the datamodel to 0 before building the item.
     * 
     * @param model The DataModel to build the item from
     * @param item The QTI Item object to write the data model to
     */
    @Override
    public void buildItem(ComponentDataModel model, IItem item)
    {
        // The response type is forced to 0 on the caller's model before the shared build runs, so
        // the base builder sees that value and the change stays on the model afterwards.
        model.setResponseType(0);

        super.buildItem(model, item);
    }
}
