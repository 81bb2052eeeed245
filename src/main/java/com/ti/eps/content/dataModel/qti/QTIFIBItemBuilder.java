/*
 * Writes fill-in-the-blank questions as items through the ims_qti_asi_v1p2 factory, replacing
 * three steps of the inherited item builder. The presentation interleaves plain question text with
 * one response element per blank, split at each blank's character position. The correct condition
 * tests each blank's response, and the metadata gains a summary of numeric blanks and the default
 * drop-down. BuildQTIMetaData renumbers answer IDs by position and addTextToPresentation assigns
 * the drop-down choice IDs that BuildCorrectCondition reads, so the IDs in all three parts match
 * when they run in that order.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IConditionVariable;
import com.ti.datamodel.asi.v1.IFactory;
import com.ti.datamodel.asi.v1.IItemMetaData;
import com.ti.datamodel.asi.v1.IMaterial;
import com.ti.datamodel.asi.v1.IMaterialText;
import com.ti.datamodel.asi.v1.IOr;
import com.ti.datamodel.asi.v1.IPresentation;
import com.ti.datamodel.asi.v1.IQtiMetaData;
import com.ti.datamodel.asi.v1.IRenderChoice;
import com.ti.datamodel.asi.v1.IRenderFib;
import com.ti.datamodel.asi.v1.IResponseLabel;
import com.ti.datamodel.asi.v1.IResponseLid;
import com.ti.datamodel.asi.v1.IResponseNumber;
import com.ti.datamodel.asi.v1.IResponseString;
import com.ti.datamodel.asi.v1.IVariableEqualTo;
import com.ti.datamodel.asi.v1.IVariableGreaterThan;
import com.ti.datamodel.asi.v1.IVariableGreaterThanOrEqualTo;
import com.ti.datamodel.asi.v1.IVariableLessThan;
import com.ti.datamodel.asi.v1.IVariableLessThanOrEqualTo;
import com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory;
import com.ti.eps.content.dataModel.ChoiceAnswer;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.FIBAnswer;
import com.ti.eps.content.dataModel.FIBDropDownAnswer;
import com.ti.eps.content.dataModel.FIBNumberAnswer;
import com.ti.eps.content.dataModel.FIBTextAnswer;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class QTIFIBItemBuilder extends QTIItemBuilder {
    // overrides
    @Override
    protected void addAnswersToPresentation(IPresentation presentation,
            ComponentDataModel component) {
        // there are no answers for fill in the blank items
    }

    /**
     * Splits the question text at each answer's character position, in list order, and adds text
     * materials and response elements alternately. Example: text "x = and y = ?" with blanks at 4
     * and 12 gives material "x = ", blank one, material "and y = ", blank two, then material "?".
     */
    @Override
    protected void addTextToPresentation(IPresentation presentation,
            ComponentDataModel component) {
        IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();

        // separate question text into different materials per field

        int currIndex = 0;
        int prevIndex = 0;
        String questionString = component.getQuestionText();

        if (component.getAnswers() != null) {
            Iterator<FIBAnswer> itr = component.getAnswers().iterator();

            while (itr.hasNext()) {
                FIBAnswer fibAnswer = itr.next();

                currIndex = fibAnswer.getCharPosition();
                // A blank at the current position (at 0, or right after another blank) adds no
                // empty text. A position below the previous one adds no text and leaves prevIndex
                // unchanged, so answers are expected in ascending position order.
                if (currIndex > prevIndex) {
                    // write question text up to this part
                    IMaterial mat = factory.createMaterial();
                    IMaterialText text = factory.createMaterialText();
                    text.setTextData(questionString.substring(prevIndex,
                            currIndex));

                    prevIndex = currIndex;
                    mat.getMaterials().add(text);
                    presentation.getContent().add(mat);
                }

                if (fibAnswer instanceof FIBTextAnswer) {
                    // write response type header
                    IResponseString responseString = factory
                            .createResponseString();
                    responseString.setIdentity(fibAnswer.getID());
                    IRenderFib rfib = factory.createRenderFib();
                    rfib.setFibType("String");
                    // Columns take the visible field length and maxchars the input limit; text
                    // blanks render as "String", number blanks below as "Decimal".
                    rfib.setColumns(new Integer(fibAnswer.getFieldLength()));
                    rfib.setMaxchars(new Integer(fibAnswer.getMaxChars()));
                    responseString.setQuestionRenderer(rfib);

                    presentation.getContent().add(responseString);
                } else if (fibAnswer instanceof FIBNumberAnswer) {

                    // write response type header
                    IResponseNumber responseNumber = factory
                            .createResponseNumber();
                    responseNumber.setIdentity(fibAnswer.getID());
                    IRenderFib rfib = factory.createRenderFib();
                    rfib.setFibType("Decimal");
                    rfib.setColumns(new Integer(fibAnswer.getFieldLength()));
                    rfib.setMaxchars(new Integer(fibAnswer.getMaxChars()));
                    responseNumber.setQuestionRenderer(rfib);

                    presentation.getContent().add(responseNumber);
                } else if (fibAnswer instanceof FIBDropDownAnswer) {

                    // write response type header
                    IResponseLid responseLid = factory
                            .createResponseLid();
                    responseLid.setIdentity(fibAnswer.getID());
                    // A drop-down becomes a single-choice response whose choices are listed
                    // unshuffled, one label per choice carrying the choice text.
                    responseLid.setResponseCardinality("Single");

                    IRenderChoice renderChoice = factory.createRenderChoice();
                    renderChoice.setShuffle(new Boolean(false));

                    // for each choice write a response label
                    int index = 0;
                    Iterator<ChoiceAnswer> choiceItr = ((FIBDropDownAnswer) fibAnswer)
                            .getChoices().iterator();
                    while (choiceItr.hasNext()) {
                        ChoiceAnswer choice = choiceItr.next();
                        // Choice IDs are overwritten by list position, so the first choice takes
                        // s_idList[0], the second s_idList[1], and so on. BuildCorrectCondition
                        // reads these IDs back to name the correct choice.
                        choice.setID(ComponentDataModel.s_idList[index]);
                        IResponseLabel responseLabel = factory
                                .createResponseLabel();
                        responseLabel.setIdentity(choice.getID());

                        IMaterial mat = factory.createMaterial();
                        IMaterialText matText = factory.createMaterialText();
                        matText.setTextData(choice.getText());

                        mat.getMaterials().add(matText);
                        responseLabel.getContent().add(mat);

                        renderChoice.getContent().add(responseLabel);
                        index++;
                    }

                    responseLid.setQuestionRenderer(renderChoice);

                    presentation.getContent().add(responseLid);
                }
            }
        }

        // Text after the last blank, or the whole question when there are no answers, closes the
        // presentation as one material.
        if (prevIndex < questionString.length()) {
            // add the rest of the question text as one material
            IMaterial mat = factory.createMaterial();
            IMaterialText text = factory.createMaterialText();
            text.setTextData(questionString.substring(prevIndex));
            mat.getMaterials().add(text);
            presentation.getContent().add(mat);
        }

    }

    /**
     * Builds one condition variable holding the tests for every blank, in answer order. Text
     * blanks test equality against accepted strings with the blank's case sensitivity, numeric
     * blanks get a lower and an upper bound, and drop-downs test equality against the correct
     * choice's ID. Answers of any other type add nothing.
     */
    @Override
    protected IConditionVariable BuildCorrectCondition(
            ComponentDataModel component) {
        IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();
        IConditionVariable correctCondition = factory
                .createConditionVariable();
        List conditions = correctCondition
                .getContent();

        Vector<FIBAnswer> answers = component.getAnswers();
        for (int i = 0; i < answers.size(); i++) {
            FIBAnswer answer = answers.get(i);

            if (answer instanceof FIBTextAnswer) {
                FIBTextAnswer textAnswer = (FIBTextAnswer) answer;

                List textConditions = null;
                // Several accepted strings are wrapped in an or element so that any one matches; a
                // single string is added directly, and an empty list adds no test.
                if (textAnswer.getTextAnswers().size() > 1) {
                    IOr orCondition = factory.createOr();
                    conditions.add(orCondition);

                    textConditions = orCondition.getContent();
                } else {
                    textConditions = correctCondition.getContent();
                }

                Iterator<String> correctAnswersItr = textAnswer.getTextAnswers()
                        .iterator();
                while (correctAnswersItr.hasNext()) {
                    String correct = correctAnswersItr.next();

                    IVariableEqualTo ve = factory.createVariableEqualTo();
                    ve.setResponseIdentity(textAnswer.getID());
                    ve.setCaseSensitive(new Boolean(textAnswer
                            .getCaseSensitive()));
                    ve.setContent(correct);

                    textConditions.add(ve);
                }
            } else if (answer instanceof FIBNumberAnswer) {
                FIBNumberAnswer numberAnswer = (FIBNumberAnswer) answer;

                // greater than condition
                Object cm = null;
                // A range blank takes its min and max, each bound inclusive or strict by its own
                // flag. Otherwise the blank accepts from number minus tolerance up to number plus
                // tolerance, both ends inclusive.
                if (numberAnswer.getIsRange()) {
                    if (numberAnswer.getMinInclusive()) {
                        cm = factory.createVariableGreaterThanOrEqualTo();
                        ((IVariableGreaterThanOrEqualTo) cm)
                                .setResponseIdentity(numberAnswer.getID());
                        ((IVariableGreaterThanOrEqualTo) cm).setContent(""
                                + numberAnswer.getRangeMin());
                    } else {
                        cm = factory.createVariableGreaterThan();
                        ((IVariableGreaterThan) cm).setResponseIdentity(numberAnswer.getID());
                        ((IVariableGreaterThan) cm).setContent(""
                                + numberAnswer.getRangeMin());
                    }
                } else {
                    cm = factory.createVariableGreaterThanOrEqualTo();
                    ((IVariableGreaterThanOrEqualTo) cm).setResponseIdentity(numberAnswer.getID());

                    // Building BigDecimal from the decimal strings avoids binary rounding: number
                    // 0.3 and tolerance 0.1 give a lower bound of 0.2, where plain double
                    // subtraction gives 0.19999999999999998.
                    BigDecimal number = new BigDecimal(Double
                            .toString(numberAnswer.getNumber()));
                    BigDecimal tolerance = new BigDecimal(Double
                            .toString(numberAnswer.getTolerance()));
                    number = number.subtract(tolerance);

                    ((IVariableGreaterThanOrEqualTo) cm)
                            .setContent("" + number.doubleValue());
                }

                // less than condition
                Object cm2 = null;
                if (numberAnswer.getIsRange()) {
                    if (numberAnswer.getMaxInclusive()) {
                        cm2 = factory.createVariableLessThanOrEqualTo();
                        ((IVariableLessThanOrEqualTo) cm2)
                                .setResponseIdentity(numberAnswer.getID());
                        ((IVariableLessThanOrEqualTo) cm2).setContent(""
                                + numberAnswer.getRangeMax());
                    } else {
                        cm2 = factory.createVariableLessThan();
                        ((IVariableLessThan) cm2).setResponseIdentity(numberAnswer
                                .getID());
                        ((IVariableLessThan) cm2).setContent(""
                                + numberAnswer.getRangeMax());
                    }
                } else {
                    cm2 = factory.createVariableLessThanOrEqualTo();
                    ((IVariableLessThanOrEqualTo) cm2)
                            .setResponseIdentity(numberAnswer.getID());

                    BigDecimal number = new BigDecimal(Double
                            .toString(numberAnswer.getNumber()));
                    BigDecimal tolerance = new BigDecimal(Double
                            .toString(numberAnswer.getTolerance()));
                    number = number.add(tolerance);

                    ((IVariableLessThanOrEqualTo) cm2)
                            .setContent("" + number.doubleValue());
                }
                // Both bounds sit side by side in the condition variable, not inside a separate
                // and element.
                correctCondition.getContent().add(cm);
                correctCondition.getContent().add(cm2);
            } else if (answer instanceof FIBDropDownAnswer) {
                FIBDropDownAnswer dropDownAnswer = (FIBDropDownAnswer) answer;

                IVariableEqualTo correct = factory.createVariableEqualTo();
                correct.setResponseIdentity(dropDownAnswer.getID());

                Iterator<ChoiceAnswer> choItr = dropDownAnswer.getChoices()
                        .iterator();
                while (choItr.hasNext()) {
                    ChoiceAnswer choice = choItr.next();

                    // If several choices are marked correct the last one wins; with none marked,
                    // the test is added with no content set.
                    if (choice.getCorrect()) {
                        correct.setContent(choice.getID());
                    }
                }

                correctCondition.getContent().add(correct);
            }
        }

        return correctCondition;
    }

    /**
     * Extends the inherited metadata. It renumbers every answer ID to its 1-based position,
     * records the kinds of numeric blanks in a fibNumInfo field and the default drop-down's ID in
     * fibDefaultResponseLid. Both fields go into the first QTI metadata entry and are added only
     * when there is something to record.
     */
    @Override
    protected IItemMetaData BuildQTIMetaData(ComponentDataModel component) {
        IItemMetaData itemMetaData = super.BuildQTIMetaData(component);

        // a comma separated list of - number/range/tolerance types and their
        // values should be added to fib metadata field based on order the
        // question.
        // default index for dropdown fibs.

        Iterator<FIBAnswer> answersItr = component.getAnswers().iterator();
        StringBuffer fibNumInfo = new StringBuffer("");
        int index = 1;
        FIBDropDownAnswer defaultList = null;
        while (answersItr.hasNext()) {
            FIBAnswer answer = answersItr.next();
            // IDs are set for every answer type, so a component's responses are identified "1",
            // "2", "3" and so on in list order.
            answer.setID("" + index);

            if (answer instanceof FIBNumberAnswer) {
                FIBNumberAnswer numAnswer = (FIBNumberAnswer) answer;

                if (fibNumInfo.length() > 0) {
                    fibNumInfo.append(",");
                }

                // Only numeric blanks add entries. Example: answers text, tolerance number, and
                // range number with number 5.0 give "tolerance,range(5.0)"; the text blank still
                // takes ID "1" but adds nothing here.
                if (numAnswer.getIsRange()) {
                    fibNumInfo.append("range(" + numAnswer.getNumber() + ")");
                } else {
                    fibNumInfo.append("tolerance");
                }
            } else if ((answer instanceof FIBDropDownAnswer)
                    && ((FIBDropDownAnswer) answer).getIsDefaultList()) {
                // If several drop-downs are flagged as the default list, the last one is recorded.
                defaultList = (FIBDropDownAnswer) answer;
            }

            index++;
        }

        if (fibNumInfo.length() > 0) {
            IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();

            IQtiMetaData mt = (IQtiMetaData) itemMetaData
                    .getQtiMetaData().get(0);
            List fields = mt.getMetaDataFields();

            addMetaDataField("fibNumInfo", fibNumInfo.toString(),
                    fields);
        }

        if (defaultList != null) {
            IFactory factory = new com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory();

            IQtiMetaData mt = (IQtiMetaData) itemMetaData
                    .getQtiMetaData().get(0);
            List fields = mt.getMetaDataFields();

            addMetaDataField("fibDefaultResponseLid", defaultList
                    .getID(), fields);
        }

        return itemMetaData;
    }
}
