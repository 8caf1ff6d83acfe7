/*
 * Expression editor that refers to an integer variable by name, chosen from a combo box listing
 * the names in the default scope's integer map.
 */
package game.spacewar.menus.mapgen.editors.expr;

import com.normerel.collections.CollectionView;

import game.spacewar.engine.game.mapgeneration.user.UserMapCodeExpression;
import game.spacewar.engine.game.mapgeneration.user.expressions.IntegerVariableExpression;
import game.spacewar.menus.mapgen.editors.EditorSettings;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public final class IntegerVariableExpressionEditor implements ExpressionEditor<Integer> {
	private final JComboBox<String> variableNames;

	public IntegerVariableExpressionEditor(final EditorSettings editorSettings) {
		// The names are read once here, so keys added to the scope later are not offered.
		this.variableNames = new JComboBox<String>(
				CollectionView.Util.toArray(editorSettings.getDefaultVariableScope().getIntegerScope().keySet(),
						String.class));
	}

	@Override
	public UserMapCodeExpression<Integer> createExpression() {
		// If the scope held no integer names, there is no selection and this call fails.
		return new IntegerVariableExpression(this.variableNames.getSelectedItem().toString());
	}

	@Override
	public List<JComponent> createEditors() {
		return Arrays.<JComponent>asList(this.variableNames);
	}
}
