/*
 * Reads ordered items, the counterpart of QTIOrderedItemBuilder. Each choice becomes an
 * OrderAnswer with rank 0. The response processing then assigns each choice's rank from the
 * position at which its ID appears in the "Correct" condition.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IResponseCondition;
import com.ti.datamodel.asi.v1.IResponseProcessing;
import com.ti.datamodel.asi.v1.IVariableEqualTo;
import com.ti.eps.content.dataModel.Answer;
import com.ti.eps.content.dataModel.OrderAnswer;

import java.util.List;
import java.util.Vector;

public class QTIOrderedItemParser extends QTIItemParser
{
    //////////////////////////////////////////////////////////////////////////
    protected Answer makeAnswerObject(String answerText)
	{
		return new OrderAnswer( answerText, 0 );
	}

    //////////////////////////////////////////////////////////////////////////
    protected void parseResponseProcessing
            (   final IResponseProcessing respProc,
                Vector answers)
	{
		// Unlike the base version there is no null check here. The base getAnswers calls this only
		// when respProc is not null.
		for (IResponseCondition RespCondition : (List<IResponseCondition>) respProc.getContent ()) {
			if (RespCondition.getTitle().equals("Correct")) {
				// The rank is the 1-based position of the varequal in the condition, not its index
				// attribute, and it restarts for each "Correct" condition. For example, values B,
				// A, C give B rank 1, A rank 2 and C rank 3. Answers that are not listed keep rank
				// 0.
				int i=1;	
				for (IVariableEqualTo varEqual: (List<IVariableEqualTo>) RespCondition.getConditionVariable().getContent()) {
					String value = varEqual.getContent();
					for (int j=0; j<answers.size(); j++) {
						OrderAnswer answer = (OrderAnswer) answers.get(j);
						if (answer.getID().equals(value)) {
							answer.setRank(i);
                        }
                    }
					i++;
                }
            }
        }
	}
}
