/*
 * Writes ordered (ranking) items. It forces response type 2 before the inherited builder runs, and
 * overrides the correct-condition step so the correct answer lists the choices by rank. The
 * condition holds one varequal per answer, placed in rank order with its rank as the index, which
 * is what QTIOrderedItemParser reads back.
 */
package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IConditionVariable;
import com.ti.datamodel.asi.v1.IFactory;
import com.ti.datamodel.asi.v1.IItem;
import com.ti.datamodel.asi.v1.IVariableEqualTo;
import com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2.Factory;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.OrderAnswer;

import java.util.List;
import java.util.Vector;

public class QTIOrderedItemBuilder extends QTIItemBuilder
{
    protected IConditionVariable BuildCorrectCondition(ComponentDataModel model)
	{
        IConditionVariable conditionVariable;

		IFactory factory = new Factory();
        conditionVariable = factory.createConditionVariable();
        List conditionVariableList = conditionVariable.getContent();

		Vector answers = model.getAnswers();

		if( null != answers)
		{
            // emit the answers in rank order
            for (int i = 0;  i < answers.size(); i++) {
                // For each rank 1 to n, this scans every answer, so the cost is n squared. For
                // example, IDs A, B, C with ranks 2, 1, 3 are emitted as B, A, C. An answer whose
                // rank is outside 1 to n is never emitted, and two answers with the same rank are
                // both emitted in list order.
                for (int j = 0; j < answers.size(); j++) {

                    OrderAnswer oai = (OrderAnswer)answers.get(j);

                    if( oai.getRank() == i + 1 ) {
                        IVariableEqualTo variableEqualTo =
                            factory.createVariableEqualTo();
                        // Every varequal targets response identity "1", and the answer ID is the
                        // value to match.
                        variableEqualTo.setResponseIdentity( "1" );
                        variableEqualTo.setContent(oai.getID());
                        variableEqualTo.setIndex( new Integer
                            ( oai.getRank() ) );
                        conditionVariableList.add(variableEqualTo);
					}
				}
			}	
		}

		return( conditionVariable );
    }

    //////////////////////////////////////////////////////////////////////////
    public void buildItem(ComponentDataModel source, IItem asiItem)
    {
        // Set before super.buildItem so that the inherited build sees the ordered response type,
        // whatever value the model held before.
        source.setResponseType( 2 );
        super.buildItem( source, asiItem );
    }
}
