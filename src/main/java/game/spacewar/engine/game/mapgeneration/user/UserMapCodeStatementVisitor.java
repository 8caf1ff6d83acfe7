/*
 * Visitor over the statement node classes: loop, scope block, float, integer and surface
 * assignment, and offset asteroid generation. Each class gets its own accept overload. Adding a
 * statement class means adding an overload here and in every implementation.
 */
package game.spacewar.engine.game.mapgeneration.user;

import game.spacewar.engine.game.mapgeneration.user.statements.FloatAssignmentStatement;
import game.spacewar.engine.game.mapgeneration.user.statements.GenerateOffsetAsteroidStatement;
import game.spacewar.engine.game.mapgeneration.user.statements.IntegerAssignmentStatement;
import game.spacewar.engine.game.mapgeneration.user.statements.SurfaceAssignmentStatement;
import game.spacewar.engine.game.mapgeneration.user.statements.controlflow.LoopStatement;
import game.spacewar.engine.game.mapgeneration.user.statements.controlflow.ScopeStatement;

public interface UserMapCodeStatementVisitor {

	void accept(LoopStatement generateWhileStatement);

	void accept(ScopeStatement scopeStatement);

	void accept(FloatAssignmentStatement floatAssignmentStatement);

	void accept(GenerateOffsetAsteroidStatement offsetAsteroidStatement);

	void accept(IntegerAssignmentStatement integerAssignmentStatement);

	void accept(SurfaceAssignmentStatement surfaceAssignmentStatement);

}
