#version 120

// model_rotation and the matrices arrive transposed from row-major arrays, so they multiply
// column vectors.
uniform mat3 model_rotation;
uniform vec3 model_translation;
uniform mat4 viewMatrix;
uniform mat4 projMatrix;

void main() {
    vec3 world = model_rotation * gl_Vertex.xyz + model_translation;
    gl_Position = projMatrix * viewMatrix * vec4(world, 1.0);
}
