// Stand-in (stubs/): net.minecraft.client.model.Model, only the members the mod calls.
package net.minecraft.client.model;

import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

/** A baked model: its root part; setupAnim first puts every part back to its baked pose. */
public abstract class Model<S> {
    protected final ModelPart root;
    private final List<ModelPart> allParts;

    protected Model(ModelPart root) {
        this.root = root;
        this.allParts = root.getAllParts();
    }

    public final ModelPart root() { return root; }

    public void setupAnim(S state) { allParts.forEach(ModelPart::resetPose); }
}
