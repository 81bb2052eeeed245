/*
 * Checks each binding converter in both directions against a ValueHolder: getValue turns the held
 * model value into its view form, and setValue turns a view value back and stores it in the
 * holder. Then checks that BindingHelper.connect keeps a JLabel's text and a model value in step
 * both ways.
 */
package com.ti.eps.util.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jgoodies.binding.value.ValueHolder;

import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ConvertersTest
{
    enum Position { TOP, BOTTOM }

    @Test
    void convertersWorkBothWays()
    {
        ValueHolder position = new ValueHolder(Position.TOP);
        // Values pair up by array position: TOP with 2 and BOTTOM with 8, so setValue(8) finds
        // index 1 and stores BOTTOM.
        EnumConverter<Position, Integer> asInt = new EnumConverter<>(position,
                new Position[] { Position.TOP, Position.BOTTOM }, new Integer[] { 2, 8 });
        assertEquals(2, asInt.getValue());
        asInt.setValue(8);
        assertEquals(Position.BOTTOM, position.getValue());

        ValueHolder positions = new ValueHolder(List.of(Position.TOP, Position.BOTTOM));
        EnumCollectionConverter<Position, String> names = new EnumCollectionConverter<>(positions,
                Map.of(Position.TOP, "top", Position.BOTTOM, "bottom"));
        // The names come out in the order of the held list, and setting a list of names maps each
        // back through the same map.
        assertEquals(List.of("top", "bottom"), names.getValue());
        names.setValue(List.of("bottom"));
        assertEquals(List.of(Position.BOTTOM), positions.getValue());

        ValueHolder keywords = new ValueHolder(List.of("algebra", "graphs"));
        ListToDelimitedStringConverter text = new ListToDelimitedStringConverter(keywords, ";");
        assertEquals("algebra;graphs", text.getValue());
        // Splitting "a;b;c" on the delimiter gives three elements.
        text.setValue("a;b;c");
        assertEquals(List.of("a", "b", "c"), keywords.getValue());
    }

    @Test
    void connectKeepsTheBeanInStepWithTheModel()
    {
        ValueHolder title = new ValueHolder("first");
        JLabel label = new JLabel();
        BindingHelper.connect(title, label, "text");
        // The label shows "first" before any change, so connect copies the model value into the
        // bean at once.
        assertEquals("first", label.getText());
        title.setValue("second");
        assertEquals("second", label.getText());
        label.setText("third");
        assertEquals("third", title.getValue());
    }
}
