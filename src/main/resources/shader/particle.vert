#version 120

uniform mat3 model_rotation;
uniform vec3 model_translation;
uniform mat4 viewMatrix;
uniform mat4 projMat;
// Centre of the selection cube, whose half-width is 0.4.
uniform vec3 sel_pos;
// 1: points inside the selection are drawn red, 0: all keep their grey.
uniform float particle_mode;
// Point size in world units.
uniform float particle_scale;

void main() {
    vec3 world = model_rotation * gl_Vertex.xyz + model_translation;
    vec4 eye = viewMatrix * vec4(world, 1.0);
    gl_Position = projMat * eye;
    // World size to pixels: about the projection's focal factor times half a screen height.
    gl_PointSize = max(1.0, particle_scale * 800.0 / max(-eye.z, 0.01));

    vec3 d = abs(world - sel_pos);
    if (particle_mode > 0.5 && max(d.x, max(d.y, d.z)) <= 0.4) {
        gl_FrontColor = vec4(0.9, 0.3, 0.3, 1.0);
    } else {
        gl_FrontColor = gl_Color;
    }
}
