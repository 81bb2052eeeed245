// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the element factory.
package com.ti.datamodel.asi.v1;

public interface IFactory {
	IAssessment createAssessment();
	ISection createSection();
	IItem createItem();
	IItemMetaData createItemMetaData();
	IQtiMetaData createQtiMetaData();
	IQtiMetaDataField createQtiMetaDataField();
	IPresentationMaterial createPresentationMaterial();
	IFlowMaterial createFlowMaterial();
	IMaterial createMaterial();
	IMaterialText createMaterialText();
	IMaterialImage createMaterialImage();
	IPresentation createPresentation();
	IResponseLid createResponseLid();
	IResponseString createResponseString();
	IResponseNumber createResponseNumber();
	IRenderChoice createRenderChoice();
	IRenderHotspot createRenderHotspot();
	IRenderFib createRenderFib();
	IResponseLabel createResponseLabel();
	IResponseProcessing createResponseProcessing();
	IOutcomes createOutcomes();
	IDeclareVariable createDeclareVariable();
	IResponseCondition createResponseCondition();
	IConditionVariable createConditionVariable();
	IVariableEqualTo createVariableEqualTo();
	IVariableGreaterThan createVariableGreaterThan();
	IVariableGreaterThanOrEqualTo createVariableGreaterThanOrEqualTo();
	IVariableLessThan createVariableLessThan();
	IVariableLessThanOrEqualTo createVariableLessThanOrEqualTo();
	IAnd createAnd();
	IOr createOr();
	IOther createOther();
	ISetVariable createSetVariable();
	IDisplayFeedback createDisplayFeedback();
	IItemFeedback createItemFeedback();
	IItemControl createItemControl();
}
