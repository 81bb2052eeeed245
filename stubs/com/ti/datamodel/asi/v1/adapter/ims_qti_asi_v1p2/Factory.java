// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2): the
// factory and the element classes, with the element and attribute names of the QTI 1.2 ASI DTD. Child
// lists are written in DTD order; Yes/No attributes read back as Boolean.TRUE / Boolean.FALSE.
package com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2;

import com.ti.datamodel.asi.v1.*;
import com.ti.xml.binder.bind.BoundElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class Factory implements IFactory {

	private static final Map<String, Supplier<BoundElement>> TAGS = new HashMap<>();
	static {
		TAGS.put("questestinterop", QuesTestInterop::new);
		TAGS.put("assessment", Assessment::new);
		TAGS.put("section", Section::new);
		TAGS.put("item", Item::new);
		TAGS.put("itemmetadata", ItemMetaData::new);
		TAGS.put("qtimetadata", QtiMetaData::new);
		TAGS.put("qtimetadatafield", QtiMetaDataField::new);
		TAGS.put("presentation_material", PresentationMaterial::new);
		TAGS.put("flow_mat", FlowMaterial::new);
		TAGS.put("material", Material::new);
		TAGS.put("mattext", MaterialText::new);
		TAGS.put("matimage", MaterialImage::new);
		TAGS.put("presentation", Presentation::new);
		TAGS.put("response_lid", ResponseLid::new);
		TAGS.put("response_str", ResponseString::new);
		TAGS.put("response_num", ResponseNumber::new);
		TAGS.put("response_xy", ResponseXy::new);
		TAGS.put("render_choice", RenderChoice::new);
		TAGS.put("render_hotspot", RenderHotspot::new);
		TAGS.put("render_fib", RenderFib::new);
		TAGS.put("response_label", ResponseLabel::new);
		TAGS.put("resprocessing", ResponseProcessing::new);
		TAGS.put("outcomes", Outcomes::new);
		TAGS.put("decvar", DeclareVariable::new);
		TAGS.put("respcondition", ResponseCondition::new);
		TAGS.put("conditionvar", ConditionVariable::new);
		TAGS.put("and", And::new);
		TAGS.put("or", Or::new);
		TAGS.put("other", Other::new);
		TAGS.put("varequal", VariableEqualTo::new);
		TAGS.put("vargt", VariableGreaterThan::new);
		TAGS.put("vargte", VariableGreaterThanOrEqualTo::new);
		TAGS.put("varlt", VariableLessThan::new);
		TAGS.put("varlte", VariableLessThanOrEqualTo::new);
		TAGS.put("setvar", SetVariable::new);
		TAGS.put("displayfeedback", DisplayFeedback::new);
		TAGS.put("itemfeedback", ItemFeedback::new);
		TAGS.put("itemcontrol", ItemControl::new);
	}

	/** A new element for a QTI element name, null for names outside the binding. */
	static BoundElement forTag(String tag) {
		Supplier<BoundElement> s = TAGS.get(tag);
		return s == null ? null : s.get();
	}

	public QuesTestInterop createQuesTestInterop() { return new QuesTestInterop(); }
	public IAssessment createAssessment() { return new Assessment(); }
	public ISection createSection() { return new Section(); }
	public IItem createItem() { return new Item(); }
	public IItemMetaData createItemMetaData() { return new ItemMetaData(); }
	public IQtiMetaData createQtiMetaData() { return new QtiMetaData(); }
	public IQtiMetaDataField createQtiMetaDataField() { return new QtiMetaDataField(); }
	public IPresentationMaterial createPresentationMaterial() { return new PresentationMaterial(); }
	public IFlowMaterial createFlowMaterial() { return new FlowMaterial(); }
	public IMaterial createMaterial() { return new Material(); }
	public IMaterialText createMaterialText() { return new MaterialText(); }
	public IMaterialImage createMaterialImage() { return new MaterialImage(); }
	public IPresentation createPresentation() { return new Presentation(); }
	public IResponseLid createResponseLid() { return new ResponseLid(); }
	public IResponseString createResponseString() { return new ResponseString(); }
	public IResponseNumber createResponseNumber() { return new ResponseNumber(); }
	public IRenderChoice createRenderChoice() { return new RenderChoice(); }
	public IRenderHotspot createRenderHotspot() { return new RenderHotspot(); }
	public IRenderFib createRenderFib() { return new RenderFib(); }
	public IResponseLabel createResponseLabel() { return new ResponseLabel(); }
	public IResponseProcessing createResponseProcessing() { return new ResponseProcessing(); }
	public IOutcomes createOutcomes() { return new Outcomes(); }
	public IDeclareVariable createDeclareVariable() { return new DeclareVariable(); }
	public IResponseCondition createResponseCondition() { return new ResponseCondition(); }
	public IConditionVariable createConditionVariable() { return new ConditionVariable(); }
	public IVariableEqualTo createVariableEqualTo() { return new VariableEqualTo(); }
	public IVariableGreaterThan createVariableGreaterThan() { return new VariableGreaterThan(); }
	public IVariableGreaterThanOrEqualTo createVariableGreaterThanOrEqualTo() { return new VariableGreaterThanOrEqualTo(); }
	public IVariableLessThan createVariableLessThan() { return new VariableLessThan(); }
	public IVariableLessThanOrEqualTo createVariableLessThanOrEqualTo() { return new VariableLessThanOrEqualTo(); }
	public IAnd createAnd() { return new And(); }
	public IOr createOr() { return new Or(); }
	public IOther createOther() { return new Other(); }
	public ISetVariable createSetVariable() { return new SetVariable(); }
	public IDisplayFeedback createDisplayFeedback() { return new DisplayFeedback(); }
	public IItemFeedback createItemFeedback() { return new ItemFeedback(); }
	public IItemControl createItemControl() { return new ItemControl(); }

	/** Element with the ident and title attributes. */
	static class Identified extends BoundElement {
		Identified(String tag) { super(tag); }
		public String getIdentity() { return attr("ident"); }
		public void setIdentity(String ident) { setAttr("ident", ident); }
		public String getTitle() { return attr("title"); }
		public void setTitle(String title) { setAttr("title", title); }
	}

	static class Assessment extends Identified implements IAssessment {
		private final List<Object> metaData = slot("qtimetadata");
		private final List<Object> content = slot("section");
		Assessment() { super("assessment"); }
		public List getQtiMetaData() { return metaData; }
		public List getContent() { return content; }
	}

	static class Section extends Identified implements ISection {
		private final List<Object> metaData = slot("qtimetadata");
		private final List<IPresentationMaterial> material = slot("presentation_material");
		private final List<Object> content = slot("item", "section");
		Section() { super("section"); }
		public List getQtiMetaData() { return metaData; }
		public IPresentationMaterial getPresentationMaterial() { return first(material); }
		public List getContent() { return content; }
	}

	static class Item extends Identified implements IItem {
		private final List<IItemMetaData> metaData = slot("itemmetadata");
		private final List<Object> control = slot("itemcontrol");
		private final List<IPresentation> presentation = slot("presentation");
		private final List<Object> processing = slot("resprocessing");
		private final List<Object> feedback = slot("itemfeedback");
		Item() { super("item"); }
		public IItemMetaData getItemMetaData() { return first(metaData); }
		public void setItemMetaData(IItemMetaData m) { setOnly(metaData, m); }
		public IPresentation getPresentation() { return first(presentation); }
		public void setPresentation(IPresentation p) { setOnly(presentation, p); }
		public List getResprocessing() { return processing; }
		public List getItemFeedback() { return feedback; }
		public List getItemControl() { return control; }
	}

	static class ItemMetaData extends BoundElement implements IItemMetaData {
		private final List<Object> metaData = slot("qtimetadata");
		ItemMetaData() { super("itemmetadata"); }
		public List getQtiMetaData() { return metaData; }
	}

	static class QtiMetaData extends BoundElement implements IQtiMetaData {
		private final List<Object> fields = slot("qtimetadatafield");
		QtiMetaData() { super("qtimetadata"); }
		public List getMetaDataFields() { return fields; }
	}

	static class QtiMetaDataField extends BoundElement implements IQtiMetaDataField {
		QtiMetaDataField() {
			super("qtimetadatafield");
			slot("fieldlabel");
			slot("fieldentry");
		}
		public String getLabel() { return childText("fieldlabel"); }
		public void setLabel(String label) { setChildText("fieldlabel", label); }
		public String getEntry() { return childText("fieldentry"); }
		public void setEntry(String entry) { setChildText("fieldentry", entry); }
	}

	static class PresentationMaterial extends BoundElement implements IPresentationMaterial {
		private final List<Object> flows = slot("flow_mat");
		PresentationMaterial() { super("presentation_material"); }
		public List getFlowMaterial() { return flows; }
	}

	static class FlowMaterial extends BoundElement implements IFlowMaterial {
		private final List<Object> flows = slot("flow_mat", "material");
		FlowMaterial() { super("flow_mat"); }
		public List getMaterialsFlow() { return flows; }
	}

	static class Material extends BoundElement implements IMaterial {
		private final List<Object> materials = slot("mattext", "matimage");
		Material() { super("material"); }
		public List getMaterials() { return materials; }
	}

	static class MaterialText extends BoundElement implements IMaterialText {
		MaterialText() { super("mattext"); }
		/** #PCDATA: an empty element reads as "". */
		public String getTextData() { return getText() == null ? "" : getText(); }
		public void setTextData(String text) { setText(text); }
	}

	static class MaterialImage extends BoundElement implements IMaterialImage {
		MaterialImage() { super("matimage"); }
		public String getUri() { return attr("uri"); }
		public void setUri(String uri) { setAttr("uri", uri); }
		public String getImageData() { return getText(); }
		/** The data is written as escaped text, so a literal CDATA wrapper in it reads back as written. */
		public void setImageData(String data) { setText(data); }

		/** Real CDATA sections (from other writers) get their wrapper back, as the readers expect it. */
		protected void addText(String chars, boolean cdata) {
			super.addText(cdata ? "<![CDATA[" + chars + "]]>" : chars, false);
		}
	}

	static class Presentation extends BoundElement implements IPresentation {
		private final List<Object> content = slot("material", "response_lid", "response_xy", "response_str", "response_num");
		Presentation() { super("presentation"); }
		public List getContent() { return content; }
	}

	/** response_lid, response_str, response_num, response_xy. */
	static class Response extends BoundElement {
		private final List<Object> renderer = slot("render_choice", "render_hotspot", "render_fib");
		Response(String tag) { super(tag); }
		public String getIdentity() { return attr("ident"); }
		public void setIdentity(String ident) { setAttr("ident", ident); }
		public String getResponseCardinality() { return attr("rcardinality"); }
		public void setResponseCardinality(String cardinality) { setAttr("rcardinality", cardinality); }
		public void setResponseTiming(Boolean timing) { setAttr("rtiming", timing); }
		public Object getQuestionRenderer() { return first(renderer); }
		public void setQuestionRenderer(Object r) { setOnly(renderer, r); }
	}

	static class ResponseLid extends Response implements IResponseLid {
		ResponseLid() { super("response_lid"); }
	}

	static class ResponseString extends Response implements IResponseString {
		ResponseString() { super("response_str"); }
	}

	static class ResponseNumber extends Response implements IResponseNumber {
		ResponseNumber() { super("response_num"); }
	}

	static class ResponseXy extends Response implements IResponseXy {
		ResponseXy() { super("response_xy"); }
	}

	static class RenderChoice extends BoundElement implements IRenderChoice {
		private final List<Object> content = slot("material", "response_label");
		RenderChoice() { super("render_choice"); }
		public void setShuffle(Boolean shuffle) { setAttr("shuffle", shuffle); }
		public List getContent() { return content; }
	}

	static class RenderHotspot extends BoundElement implements IRenderHotspot {
		private final List<Object> content = slot("material", "response_label");
		RenderHotspot() { super("render_hotspot"); }
		public void setShowDraw(Boolean showDraw) { setAttr("showdraw", showDraw); }
		public List getContent() { return content; }
	}

	static class RenderFib extends BoundElement implements IRenderFib {
		RenderFib() { super("render_fib"); }
		public void setFibType(String type) { setAttr("fibtype", type); }
		public void setPrompt(String prompt) { setAttr("prompt", prompt); }
		/** 0 when the attribute is absent (the readers unbox it). */
		public Integer getColumns() { return intAttr("columns") == null ? 0 : intAttr("columns"); }
		public void setColumns(Integer columns) { setAttr("columns", columns); }
		public Integer getMaxchars() { return intAttr("maxchars") == null ? 0 : intAttr("maxchars"); }
		public void setMaxchars(Integer maxchars) { setAttr("maxchars", maxchars); }
	}

	static class ResponseLabel extends BoundElement implements IResponseLabel {
		private final List<Object> content = slot(TEXT, "material", "flow_mat");
		ResponseLabel() { super("response_label"); }
		public String getIdentity() { return attr("ident"); }
		public void setIdentity(String ident) { setAttr("ident", ident); }
		public void setResponseArea(String area) { setAttr("rarea", area); }
		public List getContent() { return content; }
	}

	static class ResponseProcessing extends BoundElement implements IResponseProcessing {
		private final List<IOutcomes> outcomes = slot("outcomes");
		private final List<Object> content = slot("respcondition");
		ResponseProcessing() { super("resprocessing"); }
		public void setOutcomes(IOutcomes o) { setOnly(outcomes, o); }
		public List getContent() { return content; }
	}

	static class Outcomes extends BoundElement implements IOutcomes {
		private final List<Object> variables = slot("decvar");
		Outcomes() { super("outcomes"); }
		public List getVariables() { return variables; }
	}

	static class DeclareVariable extends BoundElement implements IDeclareVariable {
		DeclareVariable() { super("decvar"); }
		public void setVariableType(String type) { setAttr("vartype", type); }
		public void setDefaultValue(String value) { setAttr("defaultval", value); }
	}

	static class ResponseCondition extends BoundElement implements IResponseCondition {
		private final List<IConditionVariable> condition = slot("conditionvar");
		private final List<Object> assignments = slot("setvar");
		private final List<Object> feedback = slot("displayfeedback");
		ResponseCondition() { super("respcondition"); }
		public String getTitle() { return attr("title"); }
		public void setTitle(String title) { setAttr("title", title); }
		public IConditionVariable getConditionVariable() { return first(condition); }
		public void setConditionVariable(IConditionVariable c) { setOnly(condition, c); }
		public List getVariableAssignments() { return assignments; }
		public List getDisplayFeedback() { return feedback; }
	}

	/** conditionvar, and, or: the tests in document order. */
	static class Conditions extends BoundElement {
		private final List<Object> content = slot();
		Conditions(String tag) { super(tag); }
		public List getContent() { return content; }
	}

	static class ConditionVariable extends Conditions implements IConditionVariable {
		ConditionVariable() { super("conditionvar"); }
	}

	static class And extends Conditions implements IAnd {
		And() { super("and"); }
	}

	static class Or extends Conditions implements IOr {
		Or() { super("or"); }
	}

	static class Other extends BoundElement implements IOther {
		Other() { super("other"); }
	}

	/** varequal, vargt, vargte, varlt, varlte. */
	static class Comparison extends BoundElement {
		Comparison(String tag) { super(tag); }
		public String getResponseIdentity() { return attr("respident"); }
		public void setResponseIdentity(String ident) { setAttr("respident", ident); }
		public String getContent() { return getText(); }
		public void setContent(String value) { setText(value); }
	}

	static class VariableGreaterThan extends Comparison implements IVariableGreaterThan {
		VariableGreaterThan() { super("vargt"); }
	}

	static class VariableGreaterThanOrEqualTo extends Comparison implements IVariableGreaterThanOrEqualTo {
		VariableGreaterThanOrEqualTo() { super("vargte"); }
	}

	static class VariableLessThan extends Comparison implements IVariableLessThan {
		VariableLessThan() { super("varlt"); }
	}

	static class VariableLessThanOrEqualTo extends Comparison implements IVariableLessThanOrEqualTo {
		VariableLessThanOrEqualTo() { super("varlte"); }
	}

	static class VariableEqualTo extends Comparison implements IVariableEqualTo {
		VariableEqualTo() { super("varequal"); }
		public Boolean getCaseSensitive() { return yesNo("case"); }
		public void setCaseSensitive(Boolean caseSensitive) { setAttr("case", caseSensitive); }
		public void setIndex(Integer index) { setAttr("index", index); }
	}

	static class SetVariable extends BoundElement implements ISetVariable {
		SetVariable() { super("setvar"); }
		public void setAction(String action) { setAttr("action", action); }
		public String getContent() { return getText(); }
		public void setContent(String value) { setText(value); }
	}

	static class DisplayFeedback extends BoundElement implements IDisplayFeedback {
		DisplayFeedback() { super("displayfeedback"); }
		public void setLinkRefId(String id) { setAttr("linkrefid", id); }
		public void setFeedbackType(String type) { setAttr("feedbacktype", type); }
	}

	static class ItemFeedback extends Identified implements IItemFeedback {
		private final List<Object> content = slot("material", "flow_mat");
		ItemFeedback() { super("itemfeedback"); }
		public void setView(String view) { setAttr("view", view); }
		public List getContent() { return content; }
	}

	static class ItemControl extends BoundElement implements IItemControl {
		ItemControl() { super("itemcontrol"); }
		/** The DTD default of both switches is Yes. */
		public Boolean getHintSwitch() { return attr("hintswitch") == null ? Boolean.TRUE : yesNo("hintswitch"); }
		public void setHintSwitch(Boolean on) { setAttr("hintswitch", on); }
		public Boolean getFeedbackSwitch() { return attr("feedbackswitch") == null ? Boolean.TRUE : yesNo("feedbackswitch"); }
		public void setFeedbackSwitch(Boolean on) { setAttr("feedbackswitch", on); }
	}
}
